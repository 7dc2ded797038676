/*
 * Share text plus two image URLs. Data.fromShare downloads commImage instead of shareImgUrl when
 * dispatch is forbidden.
 */
package com.lanvarix.tinter.model.socials;

import com.lanvarix.tinter.model.base.BaseData;

public class Share extends BaseData {
    public String shareImgUrl;
    public String shareTitle;
    public String shareContent;
    public String commImage;
}
