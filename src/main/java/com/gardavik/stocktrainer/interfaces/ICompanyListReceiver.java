/*
 * Callback that receives a downloaded list of company information.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.CompanyInformationList;

public interface ICompanyListReceiver {
    void onReceiveCompanyList(CompanyInformationList companyList);
}
