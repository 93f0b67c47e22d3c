/*
 * Serializable record of one landscape entry: an int id and two image sets, one under phone and
 * one under pad. Each set holds a display image URL and an original image URL. Both nested types
 * have the same two fields and accessors, so code reads either set the same way, and choosing
 * which one to show is left to the caller.
 */
package com.alrerel.zcoder.data.model.schoollandscape;

import java.io.Serializable;

public class SchoolLandscapeItemInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int id;

    private PhoneEntity phone;

    private PadEntity pad;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setPhone(PhoneEntity phone)
    {
        this.phone = phone;
    }

    public void setPad(PadEntity pad)
    {
        this.pad = pad;
    }

    public int getId()
    {
        return id;
    }

    public PhoneEntity getPhone()
    {
        return phone;
    }

    public PadEntity getPad()
    {
        return pad;
    }

    /**
     * Non-static inner class: each instance keeps a reference to an enclosing
     * SchoolLandscapeItemInfo. Building one by hand therefore needs an item, as in item.new
     * PhoneEntity(), and serializing it also writes that enclosing item; PadEntity below works the
     * same way.
     */
    public class PhoneEntity implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private String image_url;

        private String original_image_url;

        public void setImage_url(String image_url)
        {
            this.image_url = image_url;
        }

        public void setOriginal_image_url(String original_image_url)
        {
            this.original_image_url = original_image_url;
        }

        public String getImage_url()
        {
            return image_url;
        }

        public String getOriginal_image_url()
        {
            return original_image_url;
        }

    }

    public class PadEntity implements Serializable
    {

        private static final long serialVersionUID = 1L;

        private String image_url;

        private String original_image_url;

        public void setImage_url(String image_url)
        {
            this.image_url = image_url;
        }

        public void setOriginal_image_url(String original_image_url)
        {
            this.original_image_url = original_image_url;
        }

        public String getImage_url()
        {
            return image_url;
        }

        public String getOriginal_image_url()
        {
            return original_image_url;
        }

    }
}
