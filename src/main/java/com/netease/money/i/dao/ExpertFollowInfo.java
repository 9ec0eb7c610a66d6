package com.netease.money.i.dao;

/**
 * Entity mapped to table "EXPERT_FOLLOW_INFO": an expert's follow state (isfocus) with the
 * expert's data kept as JSON.
 */
public class ExpertFollowInfo {

    private String expert_id;
    private String contentJson;
    /**
     * Nullable, so an unset follow state stays distinct from any number.
     */
    private Integer isfocus;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExpertFollowInfoDao myDao;

    public ExpertFollowInfo() {
    }

    public ExpertFollowInfo(String expert_id) {
        this.expert_id = expert_id;
    }

    public ExpertFollowInfo(String expert_id, String contentJson, Integer isfocus) {
        this.expert_id = expert_id;
        this.contentJson = contentJson;
        this.isfocus = isfocus;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, which detaches the entity from active operations.
        myDao = daoSession != null ? daoSession.getExpertFollowInfoDao() : null;
    }

    public String getExpert_id() {
        return expert_id;
    }

    public void setExpert_id(String expert_id) {
        this.expert_id = expert_id;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public Integer getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(Integer isfocus) {
        this.isfocus = isfocus;
    }

}
