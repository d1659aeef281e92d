/*
 * Wraps a response whose course_data object is held as a CourseDataBean, the shape with the
 * id-to-idX mapping, money and share fields; CourseBean binds the same key to the slimmer
 * CourseInfoBean.
 */
package com.star.livecloud.bean;

public class CurriculumBean extends ResponseBean {

    /**
     * course_data : {"id":58,"server_id":"1001","isvalid":"3716f37924","title":"175976","brief_intro":"串","status":1,"pic_cover":"图","createtime":"1617871810","label1":0,"label2":0,"user_id":1,"sort":56,"is_open":1,"label1_name":"标签名称","label2_name":"标签名","people_num":120,"res_id":2,"is_edit_intro":1,"avg_score":4.5,"evaluate_num":2,"evaluate_url":"","brief_info_json":""}
     */

    private CourseDataBean course_data;

    public CourseDataBean getCourse_data() {
        return course_data;
    }

    public void setCourse_data(CourseDataBean course_data) {
        this.course_data = course_data;
    }

}
