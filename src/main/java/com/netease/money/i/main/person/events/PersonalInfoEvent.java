/*
 * Carries a DefaultMapEntry key/value pair through BaseEvent together with its Load status and
 * deal; it has no Throwable constructor.
 */
package com.netease.money.i.main.person.events;

import com.netease.money.Load;
import com.netease.money.i.appservice.BaseEvent;

import org.apache.commons.collections.keyvalue.DefaultMapEntry;

public class PersonalInfoEvent extends BaseEvent<DefaultMapEntry> {
    public PersonalInfoEvent(Load.STATUS status, Load.DEAL deal, DefaultMapEntry baseDatatemplate) {
        super(status, deal, baseDatatemplate);
    }
}
