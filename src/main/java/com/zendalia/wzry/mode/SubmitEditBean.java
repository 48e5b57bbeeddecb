/*
 * Only the post's title and detail address are read from the reply.
 */
package com.zendalia.wzry.mode;

/**
 * 发帖成功后返回的帖子：标题和详情页地址。
 */
public class SubmitEditBean {
    public Data data;

    public static class Data {
        public Attributes attributes;
    }

    public static class Attributes {
        public String title;
        public String h5_detail_url;
    }
}
