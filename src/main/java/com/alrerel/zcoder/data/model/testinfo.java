/*
 * Plain bean for a user record with phone, names, head picture, a card count and a nested
 * ExpertEntity. Unlike the other model classes it is not Serializable, so passing it to
 * FileUtil.save throws inside the save and makes it return false.
 */
package com.alrerel.zcoder.data.model;

public class testinfo {

    /**
     * expert : {"exist":true,"expAllAmount":20}
     * cardsnum : 1
     */

    private String phone;
    private String name;
    private String showName;
    private String headpic;
    private ExpertEntity expert;
    /**
     * Stored as a String even though the sample above shows the value 1.
     */
    private String cardsnum;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public void setExpert(ExpertEntity expert) {
        this.expert = expert;
    }

    public void setCardsnum(String cardsnum) {
        this.cardsnum = cardsnum;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public String getHeadpic() {
        return headpic;
    }

    public ExpertEntity getExpert() {
        return expert;
    }

    public String getCardsnum() {
        return cardsnum;
    }

    /**
     * Static nested, so it can be created without an enclosing testinfo instance.
     */
    public static class ExpertEntity {
        /**
         * exist : true
         * expAllAmount : 20
         */

        private String exist;
        /**
         * Both fields are strings although the sample shows exist as true and expAllAmount as 20,
         * so callers compare them as text, for example "true".
         */
        private String expAllAmount;

        public void setExist(String exist) {
            this.exist = exist;
        }

        public void setExpAllAmount(String expAllAmount) {
            this.expAllAmount = expAllAmount;
        }

        public String getExist() {
            return exist;
        }

        public String getExpAllAmount() {
            return expAllAmount;
        }
    }
}
