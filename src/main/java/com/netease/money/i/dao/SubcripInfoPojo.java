/*
 * A plain row object for the SUBCRIP_INFO_POJO table, holding one subscribed info package: id,
 * name, end time, type, description, icon url, overdue value and topic id. toPojo copies those
 * eight values from a SubcripInfo for storage through SubcripInfoPojoDao. The DAO uses the
 * constructors and setters when it reads rows back.
 */
package com.netease.money.i.dao;

import com.netease.money.i.main.info.paid.pojo.SubcripInfo;

/**
 * Entity mapped to table "SUBCRIP_INFO_POJO": the stored copy of one subscribed info package.
 */
public class SubcripInfoPojo {

    /**
     * The row key (_id); a null id lets SQLite assign one on insert, and the DAO then writes that
     * value back here.
     */
    private Long id;
    private String name;
    /**
     * The end time is kept as text exactly as given; nothing here parses it.
     */
    private String endTime;
    private Integer type;
    private String description;
    private String iconUrl;
    private Integer overdue;
    private String topicId;

    public SubcripInfoPojo() {
    }

    public SubcripInfoPojo(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the column order that SubcripInfoPojoDao.readEntity reads.
     */
    public SubcripInfoPojo(Long id, String name, String endTime, Integer type, String description, String iconUrl, Integer overdue, String topicId) {
        this.id = id;
        this.name = name;
        this.endTime = endTime;
        this.type = type;
        this.description = description;
        this.iconUrl = iconUrl;
        this.overdue = overdue;
        this.topicId = topicId;
    }

    public static SubcripInfoPojo toPojo(SubcripInfo info) {
        // info must not be null. The package's own id becomes the row key, so saving the same
        // package again targets the same key.
        return new SubcripInfoPojo(info.getId(), info.getName(), info.getEndTime(), info.getType(),
                info.getDescription(), info.getIconUrl(), info.getOverdue(), info.getTopicId());
    }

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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getOverdue() {
        return overdue;
    }

    public void setOverdue(Integer overdue) {
        this.overdue = overdue;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

}
