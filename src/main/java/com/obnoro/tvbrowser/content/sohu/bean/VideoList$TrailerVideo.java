/*
 * Holds the data for a trailer video entry as plain properties with matching getters and setters.
 * It also keeps a fixed reference to the VideoList passed to its only constructor. Unlike
 * AlbumVideo it has no download URL, and it stores create_date and total_duration as longs.
 */
package com.obnoro.tvbrowser.content.sohu.bean;

public class VideoList$TrailerVideo {
    /**
     * Set once by the constructor and never read in this class.
     */
    final VideoList videoList;
    private long aid;
    private String cate_code;
    private int cid;
    /**
     * A long here, whereas AlbumVideo keeps create_date as a String.
     */
    private long create_date;
    /**
     * start_time and end_time are independent; nothing checks their order.
     */
    private long end_time;
    private String guest;
    /**
     * The picture strings can each be null; none falls back to another.
     */
    private String hor_big_pic;
    private String hor_high_pic;
    private String period;
    private long play_count;
    private String show_date;
    /**
     * Plain int with no range check.
     */
    private int site;
    private long start_time;
    private String tip;
    /**
     * A long here, whereas AlbumVideo keeps total_duration as a String.
     */
    private long total_duration;
    /**
     * Four separate playback URL strings; this class never picks between them.
     */
    private String url_high;
    private String url_nor;
    private String url_original;
    private String url_super;
    private String ver_big_pic;
    private String ver_high_pic;
    private long vid;
    /**
     * The name fields are set independently; none is derived from another.
     */
    private String video_first_name;
    private String video_name;
    private int video_order;
    private String video_short_name;
    private String video_sub_name;

    /**
     * The only constructor, so every instance needs a VideoList; a null argument is accepted and
     * stored.
     */
    public VideoList$TrailerVideo(VideoList videolist) {
        videoList = videolist;
    }

    /**
     * Getters return the stored values, which are defaults until the matching setter has run.
     */
    public long getAid() {
        return aid;
    }

    public String getCate_code() {
        return cate_code;
    }

    public int getCid() {
        return cid;
    }

    public long getCreate_date() {
        return create_date;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getGuest() {
        return guest;
    }

    public String getHor_big_pic() {
        return hor_big_pic;
    }

    public String getHor_high_pic() {
        return hor_high_pic;
    }

    public String getPeriod() {
        return period;
    }

    public long getPlay_count() {
        return play_count;
    }

    public String getShow_date() {
        return show_date;
    }

    public int getSite() {
        return site;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTip() {
        return tip;
    }

    public long getTotal_duration() {
        return total_duration;
    }

    public String getUrl_high() {
        return url_high;
    }

    public String getUrl_nor() {
        return url_nor;
    }

    public String getUrl_original() {
        return url_original;
    }

    public String getUrl_super() {
        return url_super;
    }

    public String getVer_big_pic() {
        return ver_big_pic;
    }

    public String getVer_high_pic() {
        return ver_high_pic;
    }

    public long getVid() {
        return vid;
    }

    public String getVideo_first_name() {
        return video_first_name;
    }

    public String getVideo_name() {
        return video_name;
    }

    public int getVideo_order() {
        return video_order;
    }

    public String getVideo_short_name() {
        return video_short_name;
    }

    public String getVideo_sub_name() {
        return video_sub_name;
    }

    /**
     * Setters assign without checks, so null strings and any numeric values are accepted.
     */
    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setCate_code(String cate_code) {
        this.cate_code = cate_code;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public void setHor_big_pic(String hor_big_pic) {
        this.hor_big_pic = hor_big_pic;
    }

    public void setHor_high_pic(String hor_high_pic) {
        this.hor_high_pic = hor_high_pic;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTotal_duration(long total_duration) {
        this.total_duration = total_duration;
    }

    public void setUrl_high(String url_high) {
        this.url_high = url_high;
    }

    public void setUrl_nor(String url_nor) {
        this.url_nor = url_nor;
    }

    public void setUrl_original(String url_original) {
        this.url_original = url_original;
    }

    public void setUrl_super(String url_super) {
        this.url_super = url_super;
    }

    public void setVer_big_pic(String ver_big_pic) {
        this.ver_big_pic = ver_big_pic;
    }

    public void setVer_high_pic(String ver_high_pic) {
        this.ver_high_pic = ver_high_pic;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public void setVideo_first_name(String video_first_name) {
        this.video_first_name = video_first_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideo_order(int video_order) {
        this.video_order = video_order;
    }

    public void setVideo_short_name(String video_short_name) {
        this.video_short_name = video_short_name;
    }

    public void setVideo_sub_name(String video_sub_name) {
        this.video_sub_name = video_sub_name;
    }
}
