/*
 * Holds one page of the news list: BaseBean, then data.pageInfo, then a list of ListBean rows.
 * pageInfo maps only the list, so no paging totals are kept here, and a caller cannot tell from
 * this bean whether more pages follow. Each row is four strings read as sent.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

import java.util.List;

/**
 * One page of news: data.pageInfo.list of items with id, title, username and createTime.
 */
public class News_ListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when the answer has no pageInfo, so reading the rows needs a check at data and at
         * pageInfo.
         */
        private PageInfoBean pageInfo;

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageInfoBean pageInfo) {
            this.pageInfo = pageInfo;
        }

        public static class PageInfoBean {
            /**
             * Null when the key is missing and empty when the page has no rows; a no-data check
             * should treat both the same way.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * createTime is kept as the text the server sends; it is shown as it comes.
             */
            public static class ListBean {
                /**
                 * id stays text, so it sorts and compares as a string, not as a number.
                 */
                private String id;
                private String title;
                /**
                 * Display name of the poster as the server sends it; nothing here resolves it to a
                 * user record.
                 */
                private String username;
                private String createTime;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }
            }
        }
    }
}
