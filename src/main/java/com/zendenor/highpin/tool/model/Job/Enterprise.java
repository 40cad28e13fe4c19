/*
 * Read-only view of a company JSON object. Each getter reads its key through JsonModel on every
 * call, with nothing cached, so a later put or setData shows up in the next read.
 */
package com.zendenor.highpin.tool.model.Job;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.model.JsonModel;

/**
 * 企业（company/GetCompany）。
 * Keys: name, imageSrc, industry, companyType, companySize, address, introduction, positionNumber.
 */
public class Enterprise extends JsonModel {
    /**
     * Keeps the empty BaseJSONObject that JsonModel starts with, so every getter reads from an
     * empty object until setData is called.
     */
    public Enterprise() {
    }

    /**
     * Both this overload and the BaseJSONObject one go through JsonModel.setData, which builds the
     * data with BaseJSONObject.from.
     */
    public Enterprise(Object content) {
        super(content);
    }

    public Enterprise(BaseJSONObject json) {
        super(json);
    }

    public String getName() {
        return getString("name");
    }

    public String getImageSrc() {
        return getString("imageSrc");
    }

    public String getIndustry() {
        return getString("industry");
    }

    public String getCompanyType() {
        return getString("companyType");
    }

    public String getCompanySize() {
        return getString("companySize");
    }

    public String getAddress() {
        return getString("address");
    }

    public String getIntroduction() {
        return getString("introduction");
    }

    /** 在招职位数。 */
    public int getPositionNumber() {
        return getInt("positionNumber");
    }
}
