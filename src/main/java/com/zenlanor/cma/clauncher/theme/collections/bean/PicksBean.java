/*
 * Holds a list of theme collections. DataBean carries an int code and a list of
 * ThemeCollectionListBean entries, and each entry describes one collection by rank, name, title,
 * banner, description, a store link and a package name. All members are plain fields behind
 * getters and setters with no checks.
 */
package com.zenlanor.cma.clauncher.theme.collections.bean;

import java.util.List;

public class PicksBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Inner rather than static, as in HomeBean, so constructing one requires an enclosing
     * PicksBean instance.
     */
    public class DataBean {

        private int code;
        /**
         * Stored by reference and kept in whatever order it was set; rank is only a field on each
         * entry, and nothing here sorts by it.
         */
        private List<ThemeCollectionListBean> theme_collection_list;

        public int getCode() {
            return code;
        }

        public List<ThemeCollectionListBean> getTheme_collection_list() {
            return theme_collection_list;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setTheme_collection_list(List<ThemeCollectionListBean> theme_collection_list) {
            this.theme_collection_list = theme_collection_list;
        }
    }

    public class ThemeCollectionListBean {

        /**
         * Defaults to 0 when unset.
         */
        private int rank;
        private String collection_name;
        private String title;
        private String banner;
        private String googlePlayUrl;
        private String description;
        /**
         * Uses an underscore where ThemeBean uses packageName, so code moving values between the
         * two must map the names by hand.
         */
        private String package_name;

        public String getBanner() {
            return banner;
        }

        public String getCollection_name() {
            return collection_name;
        }

        public String getDescription() {
            return description;
        }

        public String getGooglePlayUrl() {
            return googlePlayUrl;
        }

        public String getPackage_name() {
            return package_name;
        }

        public int getRank() {
            return rank;
        }

        public String getTitle() {
            return title;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public void setCollection_name(String collection_name) {
            this.collection_name = collection_name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGooglePlayUrl(String googlePlayUrl) {
            this.googlePlayUrl = googlePlayUrl;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
