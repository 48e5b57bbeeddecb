/*
 * Maps a JSON:API reply in which each data entry is a comment and included holds the users and
 * posts it refers to. A comment's relationships hold only type and id links. To show an author
 * name, avatar or post title, take the link from getUser or getDiscussion and find the
 * IncludedBean whose getType and getId both match. Likes work the same way, as a list of links
 * with one per liker. All fields are private and read through getters only.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛 /api/posts 返回的评论（JSON:API）：data 是评论，included 是其中引用的用户和帖子。
 */
public class MyCommentChatBean {
    private List<DataBean> data;
    private List<IncludedBean> included;

    public List<DataBean> getData() {
        return data;
    }

    public List<IncludedBean> getIncluded() {
        return included;
    }

    public static class DataBean {
        private String type;
        private AttributesBean attributes;
        private RelationshipsBean relationships;

        public String getType() {
            return type;
        }

        public AttributesBean getAttributes() {
            return attributes;
        }

        public RelationshipsBean getRelationships() {
            return relationships;
        }

        public static class AttributesBean {
            private int id;
            /**
             * number is read as given, apart from the id.
             */
            private int number;
            private String time;
            private String description;
            /**
             * Image URLs attached to the comment.
             */
            private ArrayList<String> images;

            public int getId() {
                return id;
            }

            public int getNumber() {
                return number;
            }

            public String getTime() {
                return time;
            }

            public String getDescription() {
                return description;
            }

            public ArrayList<String> getImages() {
                return images;
            }
        }

        /**
         * user and discussion each point to a single entry, while likes point to many.
         */
        public static class RelationshipsBean {
            private RelationBean user;
            private RelationBean discussion;
            private LikesBean likes;

            public RelationBean getUser() {
                return user;
            }

            public RelationBean getDiscussion() {
                return discussion;
            }

            public LikesBean getLikes() {
                return likes;
            }
        }

        /**
         * Wraps exactly one link, the data object of a to-one relationship.
         */
        public static class RelationBean {
            private LinkBean data;

            public LinkBean getData() {
                return data;
            }
        }

        /**
         * Wraps a list of links; its size is the number of likes listed in the reply.
         */
        public static class LikesBean {
            private List<LinkBean> data;

            public List<LinkBean> getData() {
                return data;
            }
        }

        /**
         * The type and id pair is the key for looking the target up in included.
         */
        public static class LinkBean {
            private String type;
            private String id;

            public String getType() {
                return type;
            }

            public String getId() {
                return id;
            }
        }
    }

    /**
     * User entries and post entries share one attribute class, so read only the fields that fit
     * getType.
     */
    public static class IncludedBean {
        private String type;
        private String id;
        private AttributesBean attributes;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public AttributesBean getAttributes() {
            return attributes;
        }

        public static class AttributesBean {
            private String username;
            private String avatarUrl;
            private String title;
            /**
             * The post's detail page address, used to open it from a comment.
             */
            private String h5_detail_url;

            public String getUsername() {
                return username;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getH5_detail_url() {
                return h5_detail_url;
            }
        }
    }
}
