/*
 * Wraps a certificate's display content in the nested content object, where every field, including
 * the times and the showHead flag, is kept as a String.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CertificateDetail extends BaseEntity {
    public CertificateContent content;

    /**
     * This is a non-static inner class, so building it directly needs an enclosing
     * CertificateDetail instance; the image fields come in path and URL pairs.
     */
    public class CertificateContent extends BaseEntity{
        public String backgroundImgPath;
        public String backgroundImgUrl;
        public String context;
        public String createTime;
        public String direction;
        public String expirationTime;
        public String headImgPath;
        public String headImgUrl;
        public String issuedBy;
        public String name;
        public String serialNum;
        public String serialNumStr;
        public String showHead;
        public String stampImgPath;
        public String stampImgUrl;
        public String title;
    }
}
