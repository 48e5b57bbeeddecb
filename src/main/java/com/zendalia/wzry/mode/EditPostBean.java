/*
 * The nested classes mirror the post JSON: a type, plus data holding attributes (title and
 * content) and relationships whose tags are a list of id and type pairs.
 */
package com.zendalia.wzry.mode;

import java.util.List;

/**
 * 发帖时提交的 JSON。
 */
public class EditPostBean {
    public String type;
    public EditData data;

    public static class EditData {
        public Attributes attributes;
        public Relationships relationships;
    }

    public static class Attributes {
        public String title;
        public String content;
    }

    public static class Relationships {
        public Tags tags;
    }

    public static class Tags {
        public List<TagData> data;
    }

    public static class TagData {
        public String id;
        public String type;
    }
}
