/*
 * Holds a response whose DataBean carries an int code and one ThemeCollectionBean, which pairs a
 * collection name with a list of ThemeBean entries. Getters return what the setters stored, or
 * null and 0 when unset.
 */
package com.zenlanor.cma.clauncher.theme.collections.bean;

import java.util.List;

public class HomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean and ThemeCollectionBean are inner, not static, classes, so each instance is tied to
     * an enclosing HomeBean and is constructed through one, e.g. home.new DataBean().
     */
    public class DataBean {

        private int code;
        private ThemeCollectionBean theme_collection;

        public int getCode() {
            return code;
        }

        public ThemeCollectionBean getTheme_collection() {
            return theme_collection;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setTheme_collection(ThemeCollectionBean theme_collection) {
            this.theme_collection = theme_collection;
        }
    }

    public class ThemeCollectionBean {

        private String collection_name;
        private List<ThemeBean> theme_list;

        public String getCollection_name() {
            return collection_name;
        }

        public List<ThemeBean> getTheme_list() {
            return theme_list;
        }

        public void setCollection_name(String collection_name) {
            this.collection_name = collection_name;
        }

        public void setTheme_list(List<ThemeBean> theme_list) {
            this.theme_list = theme_list;
        }

    }
}
