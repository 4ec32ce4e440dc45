/*
 * Holds a nested response as plain mutable holders. The outer object wraps a DataBean carrying an
 * int code and a ResultBean. The ResultBean groups one CheckInstallBean, a list of CheckApplyBean
 * entries and a list of ThemeRecommendBean entries, and each recommendation may carry PreviewsBean
 * image entries. No class here validates or transforms anything: every getter returns exactly what
 * the matching setter stored, so unset references read as null and unset ints as 0. Callers walk
 * the tree top-down and must null-check each level, since no level is created by default.
 */
package com.zenlanor.cma.clauncher.theme.collections.bean;

import java.util.List;

public class DirectTheFlowResponse {

    /**
     * Stays null until setData is called, and getData returns that same reference, so callers
     * reach code and result only after a null check here.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be created without an enclosing DirectTheFlowResponse,
     * unlike the inner DataBean classes in HomeBean and PicksBean.
     */
    public static class DataBean {
        /**
         * Defaults to 0 when never set, so reading it alone cannot tell an unset code from an
         * explicit 0.
         */
        private int code;
        private ResultBean result;

        public int getCode() {
            return code;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Each of the three members is independent: any one may be null while the others are set.
         */
        public static class ResultBean {

            private CheckInstallBean checkInstall;
            /**
             * Setters store list references as given, with no copy, so later changes to the
             * caller's list show through the getters, and changes made through a getter's result
             * show in the stored list.
             */
            private List<CheckApplyBean> checkApply;
            private List<ThemeRecommendBean> themeRecommend;

            public List<CheckApplyBean> getCheckApply() {
                return checkApply;
            }

            public CheckInstallBean getCheckInstall() {
                return checkInstall;
            }

            public List<ThemeRecommendBean> getThemeRecommend() {
                return themeRecommend;
            }

            public void setCheckApply(List<CheckApplyBean> checkApply) {
                this.checkApply = checkApply;
            }

            public void setCheckInstall(CheckInstallBean checkInstall) {
                this.checkInstall = checkInstall;
            }

            public void setThemeRecommend(List<ThemeRecommendBean> themeRecommend) {
                this.themeRecommend = themeRecommend;
            }

            /**
             * Four text fields kept side by side; none is parsed or checked, so a URL here is only
             * a string until some caller acts on it.
             */
            public static class CheckInstallBean {
                private String appName;
                private String packageName;
                /**
                 * downloadUrl and installUrl are stored separately, and nothing in this class
                 * chooses between them.
                 */
                private String downloadUrl;
                private String installUrl;

                public String getAppName() {
                    return appName;
                }

                public String getDownloadUrl() {
                    return downloadUrl;
                }

                public String getInstallUrl() {
                    return installUrl;
                }

                public String getPackageName() {
                    return packageName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public void setDownloadUrl(String downloadUrl) {
                    this.downloadUrl = downloadUrl;
                }

                public void setInstallUrl(String installUrl) {
                    this.installUrl = installUrl;
                }

                public void setPackageName(String packageName) {
                    this.packageName = packageName;
                }
            }

            /**
             * Carries the same appName and packageName pair as CheckInstallBean but without the
             * URLs; the two classes share no supertype, so code handling both must read each one
             * separately.
             */
            public static class CheckApplyBean {
                private String appName;
                private String packageName;

                public String getAppName() {
                    return appName;
                }

                public String getPackageName() {
                    return packageName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public void setPackageName(String packageName) {
                    this.packageName = packageName;
                }
            }

            /**
             * Mirrors most fields of ThemeBean, but id and size are int here where ThemeBean uses
             * long. Copying into a ThemeBean therefore widens without loss, while copying back
             * needs a narrowing cast that keeps only the low 32 bits, e.g. a size of 3000000000
             * would come out negative.
             */
            public static class ThemeRecommendBean {

                /**
                 * Like id, orderNum, downloads and size, this int defaults to 0 when unset.
                 */
                private int tag_recommend;
                private String create_date;
                private String category;
                private String title;
                /**
                 * Price is text, not a number, so any arithmetic or comparison on it needs parsing
                 * by the caller.
                 */
                private String price;
                private String googlePlayUrl;
                /**
                 * jumpToGooglePlay and inGooglePlay are Strings, not booleans, so they hold
                 * whatever text was set and are never interpreted here.
                 */
                private String jumpToGooglePlay;
                private String inGooglePlay;
                private int id;
                private String packageName;
                private String url;
                private String author;
                private int orderNum;
                private int downloads;
                private int size;
                private String thumbnail;
                /**
                 * Holds PreviewsBean rather than ThemeBean.Preview; both have a single url field
                 * but they are separate types, so moving previews between them means copying each
                 * url.
                 */
                private List<PreviewsBean> previews;
                private List<Integer> categoryIds;

                public String getAuthor() {
                    return author;
                }

                public String getCategory() {
                    return category;
                }

                public List<Integer> getCategoryIds() {
                    return categoryIds;
                }

                public String getCreate_date() {
                    return create_date;
                }

                public int getDownloads() {
                    return downloads;
                }

                public String getGooglePlayUrl() {
                    return googlePlayUrl;
                }

                public int getId() {
                    return id;
                }

                public String getInGooglePlay() {
                    return inGooglePlay;
                }

                public String getJumpToGooglePlay() {
                    return jumpToGooglePlay;
                }

                public int getOrderNum() {
                    return orderNum;
                }

                public String getPackageName() {
                    return packageName;
                }

                public List<PreviewsBean> getPreviews() {
                    return previews;
                }

                public String getPrice() {
                    return price;
                }

                public int getSize() {
                    return size;
                }

                public int getTag_recommend() {
                    return tag_recommend;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public void setCategory(String category) {
                    this.category = category;
                }

                public void setCategoryIds(List<Integer> categoryIds) {
                    this.categoryIds = categoryIds;
                }

                public void setCreate_date(String create_date) {
                    this.create_date = create_date;
                }

                public void setDownloads(int downloads) {
                    this.downloads = downloads;
                }

                public void setGooglePlayUrl(String googlePlayUrl) {
                    this.googlePlayUrl = googlePlayUrl;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setInGooglePlay(String inGooglePlay) {
                    this.inGooglePlay = inGooglePlay;
                }

                public void setJumpToGooglePlay(String jumpToGooglePlay) {
                    this.jumpToGooglePlay = jumpToGooglePlay;
                }

                public void setOrderNum(int orderNum) {
                    this.orderNum = orderNum;
                }

                public void setPackageName(String packageName) {
                    this.packageName = packageName;
                }

                public void setPreviews(List<PreviewsBean> previews) {
                    this.previews = previews;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setSize(int size) {
                    this.size = size;
                }

                public void setTag_recommend(int tag_recommend) {
                    this.tag_recommend = tag_recommend;
                }

                public void setThumbnail(String thumbnail) {
                    this.thumbnail = thumbnail;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                /**
                 * Its only member is url, so a preview list amounts to a list of URL strings.
                 */
                public static class PreviewsBean {

                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }
}
