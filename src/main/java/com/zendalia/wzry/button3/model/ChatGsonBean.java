/*
 * Holds a paged list response shaped like a JSON:API document. links gives the first and next page
 * addresses, data lists discussions with their attributes and relationships, and included holds
 * the related resources. Each relationship carries only a type and an id, so its details are found
 * by matching that pair against an entry in included. Every field is public with no annotations,
 * so a reflective JSON mapper fills each field by its exact name.
 */
package com.zendalia.wzry.button3.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现列表
 */
public class ChatGsonBean {


    @Override
    public String toString() {
        return "ChatGsonBean{" +
                "links=" + links +
                ", data=" + data +
                ", included=" + included +
                '}';
    }

    public Links links;
    public List<DataList> data;
    public List<Included> included;

    public static class Links {
        public String first;
        public String next;
    }

    public static class DataList {

        public String type;
        public String id;
        public Attributes attributes;
        public Relationships relationships;
        public static class Attributes {
            public String title;
            public String slug;
            /**
             * The field types must match the JSON values they parse: some counts are strings,
             * while participantsCount and lastPostNumber are ints.
             */
            public String commentsCount;
            public int participantsCount;
            public String readCount;
            public int lastPostNumber;
            public String startTime;
            public String lastTime;
            public boolean canReply;
            public boolean canRename;
            public boolean canDelete;
            public boolean canHide;
            public boolean canSelectBestAnswer;
            public boolean isApproved;
            public boolean isLocked;
            public boolean isHidden;
            public boolean isSticky;
            public int startUserId;
            public boolean canSticky;
            public boolean canLock;
            public boolean canTag;
            public boolean canSplit;
            /**
             * With no naming annotations the field name is the JSON key, so h5_detail_url keeps
             * the key's spelling and renaming it would leave it null.
             */
            public String h5_detail_url;

        }

        public static class Relationships {
            public StartUser startUser;
            public StartPost startPost;
            public LastUser lastUser;
            public Tags tags;

            public static class StartUser {
                public StartUserData data;

                public static class StartUserData {
                    public String type;
                    public String id;
                }
            }

            public static class StartPost {
                public StartPostData data;

                public static class StartPostData {
                    public String type;
                    public String id;
                }
            }

            public static class LastUser {
                public LastUserData data;

                public static class LastUserData {
                    public String type;
                    public String id;
                }
            }

            public static class Tags {
                /**
                 * Unlike the single references above, tags is to-many, so its data is a list of
                 * type/id pairs.
                 */
                public List<TagsData> data;

                public static class TagsData {
                    public String type;
                    public String id;
                }
            }
        }
    }

    /**
     * One class covers every kind of included resource, so its attributes gather fields from
     * several kinds; a field that a given kind does not send stays null.
     */
    public static class Included {

        public String type;
        public String id;
        public Attributes attributes;

        public static class Attributes {
            public ArrayList<String> images;
            public String description;
            public String likeCount;
            public String name;
            public String username;
            public String avatarUrl;
        }
    }
}
