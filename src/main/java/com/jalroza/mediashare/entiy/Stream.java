/*
 * Channel entry grouped by package: Packages.getPkg_channels loads the Streams whose packageId
 * equals that package's pid. The empty constructor leaves the Long and string fields null, both
 * flags false and categoryId 0.
 */
package com.jalroza.mediashare.entiy;

public class Stream {
    /**
     * A separate Long key; package membership goes through packageId, not cid.
     */
    private Long cid;
    private String stream_id;
    private String stream_name;
    private String stream_icon;
    private String stream_url;
    private boolean isLock;
    /**
     * A Long, so a stream can have no package (null) and then is matched by no package query.
     */
    private Long packageId;
    private boolean isFav;
    /**
     * An int here, whereas SubCategory.categoryId is a Long.
     */
    private int categoryId;

    public Stream(Long cid, String stream_id, String stream_name, String stream_icon, String stream_url,
            boolean isLock, Long packageId, boolean isFav, int categoryId) {
        this.cid = cid;
        this.stream_id = stream_id;
        this.stream_name = stream_name;
        this.stream_icon = stream_icon;
        this.stream_url = stream_url;
        this.isLock = isLock;
        this.packageId = packageId;
        this.isFav = isFav;
        this.categoryId = categoryId;
    }

    public Stream() {
    }

    public Long getCid() {
        return this.cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getStream_id() {
        return this.stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_name() {
        return this.stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }

    public String getStream_icon() {
        return this.stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getStream_url() {
        return this.stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public boolean getIsLock() {
        return this.isLock;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public Long getPackageId() {
        return this.packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public boolean getIsFav() {
        return this.isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
