package com.palmplay.singlepackage.model;

/**
 * The server's reply to the detail request: {"list": {...}}, read by Gson.
 */
public class AppDetailBean {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private String logo;
        private String name;
        private String tagname;
        private String summary;
        /** Screenshot URLs joined by "@@@". */
        private String imgurl;
        /** "so" for a game the emulator runs from a ROM; any other for a game with its own APK. */
        private String isext;
        /** The package name of a game with its own APK. */
        private String moniqibaoming;
        private String dataurl;
        private String downurl;
        private String emuurl;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getTagname() {
            return tagname;
        }

        public String getSummary() {
            return summary;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getIsext() {
            return isext;
        }

        public String getMoniqibaoming() {
            return moniqibaoming;
        }

        public String getDataurl() {
            return dataurl;
        }

        public String getDownurl() {
            return downurl;
        }

        public String getEmuurl() {
            return emuurl;
        }
    }
}
