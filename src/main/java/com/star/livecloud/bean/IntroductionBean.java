package com.star.livecloud.bean;

import java.util.List;

/**
 * A structured course introduction (brief_info_json): a head text, then rows of text with a
 * picture.
 */
public class IntroductionBean {

    private String head_content;
    private List<ContentsBean> contents;

    public String getHead_content() {
        return head_content;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        private String content;
        private String complete_img_path;

        public String getContent() {
            return content;
        }

        public String getComplete_img_path() {
            return complete_img_path;
        }
    }
}
