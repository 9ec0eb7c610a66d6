package com.netease.money.i.common;

import java.io.Serializable;

/**
 * @description:标识此类可以作为一个数据传递对象，在Activity间传递
 */
public interface IModel extends Serializable {

}
