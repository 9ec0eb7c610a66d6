package com.netease.money.i.stockplus.experts.pojo;

import java.io.Serializable;

/**
 * The sort field the experts' list is ordered by.
 */
public class ExpertSortFieldInfo implements Serializable {

    private int sort_field;
}
