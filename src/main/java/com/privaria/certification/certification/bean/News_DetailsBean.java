/*
 * Holds the answer for one news item: BaseBean plus data.srNews with a title and a content string,
 * either of which may be null.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

/**
 * One news item: data.srNews with its title and HTML content.
 */
public class News_DetailsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Nested one level under data, so callers check data and srNews for null before reading
         * title or content.
         */
        private SrNewsBean srNews;

        public SrNewsBean getSrNews() {
            return srNews;
        }

        public void setSrNews(SrNewsBean srNews) {
            this.srNews = srNews;
        }

        public static class SrNewsBean {
            private String title;
            /**
             * The HTML is kept as raw text; turning it into markup is left to whatever displays
             * it.
             */
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
