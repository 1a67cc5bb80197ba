/*
 * Holds the saved accounts as a list; MemberUser is a plain name and password pair with getters
 * and setters for JSON mapping.
 */
package com.zenneto.gm.sdk.beans;

import java.util.List;

/**
 * 本机登录过的账号, stored as Gson JSON under SPUtils.ZENNETO_MEMBER.
 */
public class MemberUserBean {
    /**
     * Null until set, so readers must check before iterating.
     */
    private List<MemberUser> memberUserBeans;

    public List<MemberUser> getMemberUserBeans() {
        return memberUserBeans;
    }

    public void setMemberUserBeans(List<MemberUser> memberUserBeans) {
        this.memberUserBeans = memberUserBeans;
    }

    public static class MemberUser {
        private String name;
        private String password;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
