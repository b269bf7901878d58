package com.minetra.recordscreen.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One video of the list, stored by VideoBeanDao. location is the file path, header the cover
 * path, ori 1 for landscape.
 */
@Entity
public class VideoBean {
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String createTime;
    private String size;
    private String location;
    private String header;
    private String timeLengh;
    private int ori;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTimeLengh() {
        return timeLengh;
    }

    public void setTimeLengh(String timeLengh) {
        this.timeLengh = timeLengh;
    }

    public int getOri() {
        return ori;
    }

    public void setOri(int ori) {
        this.ori = ori;
    }
}
