/*
 * Wraps a response whose course_list array is held as CourseListInfoBean entries, one per list
 * row.
 */
package com.star.livecloud.bean;

import java.util.List;

public class CourseListBean extends ResponseBean {

    private List<CourseListInfoBean> course_list;

    public List<CourseListInfoBean> getCourse_list() {
        return course_list;
    }

    public void setCourse_list(List<CourseListInfoBean> course_list) {
        this.course_list = course_list;
    }


}
