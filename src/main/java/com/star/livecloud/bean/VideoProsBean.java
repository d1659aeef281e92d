/*
 * Maps the room category reply: a list of top-level categories, each with an id, a name and its
 * child categories. Child entries carry only id and name and no list of their own, so the tree is
 * at most two levels deep.
 */
package com.star.livecloud.bean;

import java.util.List;

/**
 * Reply of get_video_pros: the room categories, each with its sub categories.
 */
public class VideoProsBean extends ResponseBean {

    private List<LabelListBean> label_list;

    public List<LabelListBean> getLabel_list() {
        return label_list;
    }

    public static class LabelListBean {
        private String id;
        private String name;
        private List<ChildLabelBean> child_label;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildLabelBean> getChild_label() {
            return child_label;
        }
    }

    public static class ChildLabelBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
