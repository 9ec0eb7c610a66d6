package com.netease.money.i.appservice;

/**
 * Base for app-wide controllers. IMoneyApp calls onAppStart on each one during startup.
 */
public class RxBase {
    /**
     * 在 {@link com.netease.money.i.IMoneyApp#onCreate()} 调用, 最佳实践是单例
     * 子类请在构造方法与本方法中写入api等代码
     */
    public void onAppStart(){
    }

    public RxBase(){}
}
