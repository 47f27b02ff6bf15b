/*
 * Models the saved-invoice reply, where data.invoiceInfo carries a title and a taxpayer value;
 * each level is Serializable.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;

/**
 * Answer of getInvoiceInfo: the invoice the user saved last, or no invoiceInfo.
 */
public class InvoiceResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Stays null when nothing is saved, so callers must check it before reading the title.
         */
        private InvoiceInfoBean invoiceInfo;

        public InvoiceInfoBean getInvoiceInfo() {
            return invoiceInfo;
        }

        public static class InvoiceInfoBean implements Serializable {

            private String invoice_title;
            private String taxpayer;

            public String getInvoice_title() {
                return invoice_title;
            }

            public String getTaxpayer() {
                return taxpayer;
            }
        }
    }
}
