/*
 * Wraps one NET_CFG_DISABLE_LINKAGE_TIME_SECTION object so it can be passed around as a single
 * value; the getter returns the same object handed to the constructor.
 */
package app.model.holders;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;

public class LinkageTimeSectionHolder {

    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageTimeSection;

    public LinkageTimeSectionHolder(NET_CFG_DISABLE_LINKAGE_TIME_SECTION
                                                timeSection) {
        this.linkageTimeSection = timeSection;
    }

    public NET_CFG_DISABLE_LINKAGE_TIME_SECTION getLinkageTimeSection() {
        return linkageTimeSection;
    }
}
