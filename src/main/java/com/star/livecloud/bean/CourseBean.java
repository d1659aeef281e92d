/*
 * Wraps a response whose course_data object is held as a CourseInfoBean; CurriculumBean maps the
 * same key to the fuller CourseDataBean instead.
 */
package com.star.livecloud.bean;

public class CourseBean extends ResponseBean {

    /**
     * course_data : {"id":58,"title":"测试","brief_intro":"","status":0,"pic_cover":"","createtime":"1618420019","label1":0,"label2":0,"user_id":7,"sort":999,"is_open":0,"label1_name":"","label2_name":"","people_num":178,"res_id":1,"is_edit_intro":1,"avg_score":"","evaluate_num":0,"evaluate_url":"","brief_info_json":"","money_type":0,"money":"","needpay":0}
     */

    private CourseInfoBean course_data;

    /**
     * Null until set, so check it before reading its fields.
     */
    public CourseInfoBean getCourse_data() {
        return course_data;
    }

    public void setCourse_data(CourseInfoBean course_data) {
        this.course_data = course_data;
    }


}
