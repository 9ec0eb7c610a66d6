/*
 * Serializable payload of the expert tips request in LivePresent: an ExpertPkgInfo plus a list of
 * ExpertTipsPackageMonth entries. Fields are public and also have void accessors. The list getter
 * returns the stored reference, which is null until set.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertTipsInfo implements Serializable {

    public ExpertPkgInfo                        pkg;
    public ArrayList<ExpertTipsPackageMonth>    viewPackageMonthList;

    public ExpertPkgInfo getPkg() {
        return pkg;
    }

    public void setPkg(ExpertPkgInfo pkg) {
        this.pkg = pkg;
    }

    public ArrayList<ExpertTipsPackageMonth> getViewPackageMonthList() {
        return viewPackageMonthList;
    }

    public void setViewPackageMonthList(ArrayList<ExpertTipsPackageMonth> viewPackageMonthList) {
        this.viewPackageMonthList = viewPackageMonthList;
    }
}
