/*
 * Turns resource names into numeric ids for the host app, so the SDK can use layouts, views,
 * styles, drawables, arrays, strings and colors without compiled R references. Most lookups go
 * through Resources.getIdentifier with the package name of PzSdk.context, which must be set before
 * any call. The styleable helpers instead read fields of the app's generated R class by
 * reflection.
 */
package com.zenneto.gm.sdk.utils;

import android.content.res.Resources;

import com.zenneto.gm.sdk.init.PzSdk;

import java.lang.reflect.Field;

/**
 * 资源文件获取辅助类
 */
public class CPResourceUtil {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and each helper here
     * returns that result unchecked.
     */
    public static int getStyleId(String name) {
        Resources resource = PzSdk.context.getResources();
        String pkgName = PzSdk.context.getPackageName();
        return resource.getIdentifier(name, "style",
                pkgName);
    }

    public static int getLayoutId(String name) {
        Resources resource = PzSdk.context.getResources();
        String pkgName = PzSdk.context.getPackageName();
        return resource.getIdentifier(name, "layout",
                pkgName);
    }

    public static int getDrawableId(String name) {
        Resources resource = PzSdk.context.getResources();
        String pkgName = PzSdk.context.getPackageName();
        return resource.getIdentifier(name, "drawable",
                pkgName);
    }

    public static int getId(String name) {
        Resources resource = PzSdk.context.getResources();
        String pkgName = PzSdk.context.getPackageName();
        return resource.getIdentifier(name, "id",
                pkgName);
    }

    public static int getArrayId(String name) {
        Resources resource = PzSdk.context.getResources();
        String pkgName = PzSdk.context.getPackageName();
        return resource.getIdentifier(name, "array",
                pkgName);
    }

    /**
     * Styleable entries can't be found through getIdentifier, so this walks the nested classes of
     * the package's R class for the one named styleable and returns the matching int field. Any
     * failure is caught and printed, and the method then returns 0. That covers an unknown name, a
     * missing R class and the NullPointerException thrown below for a null value.
     */
    public static int getStyleableFieldId(String fieldValue) {

        String name = PzSdk.context.getPackageName() + ".R";
        try {

            Class r = Class.forName(name);
            //遍历所有的内部类
            for (Class inner : r.getClasses()) {

                if (inner.getSimpleName().equals("styleable")) {
                    //遍历所有的Field 每个Field都代表每一个资源
                    for (Field field : inner.getFields()) {
                        if (field.getName().equals(fieldValue)) {
                            if (field.get(null) != null) {
                                return (Integer) field.get(null);
                            } else {
                                throw new NullPointerException("获取资源失败。");
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取资源文件中的数组值
     */
    public static int[] getStyleableIntArray(String fieldValue) {
        try {
            // The $ form is the binary name Class.forName needs for the nested styleable class.
            // The matching field holds an attribute id array, and null comes back when no field
            // matches or any error is caught.
            String name = PzSdk.context.getPackageName() + ".R$styleable";
            Class r = Class.forName(name);

            for (Field field : r.getFields()) {
                if (field.getName().equals(fieldValue)) {
                    return (int[]) field.get(null);
                }
            }

        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return null;
    }


    public static int getStringId(String name) {
        Resources resource = PzSdk.context.getResources();
        String pkgName = PzSdk.context.getPackageName();
        return resource.getIdentifier(name, "string",
                pkgName);
    }

    public static int getColorId(String name) {
        Resources resource = PzSdk.context.getResources();
        String pkgName = PzSdk.context.getPackageName();
        return resource.getIdentifier(name, "color", pkgName);
    }
}
