/*
 * Maps a reply listing the anchor's courses, each reduced to its course_id and title, on top of
 * the status fields inherited from ResponseBean.
 */
package com.star.livecloud.bean;

import java.util.List;

/**
 * The anchor's courses, listed under "course_list".
 */
public class CurriculumListBean extends ResponseBean {

    private List<ResListBean> course_list;

    public List<ResListBean> getCourse_list() {
        return course_list;
    }

    /**
     * Inside this file the name ResListBean means this nested type, not the package-level class of
     * the same name.
     */
    public static class ResListBean {
        private String course_id;
        private String title;

        public String getCourse_id() {
            return course_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
