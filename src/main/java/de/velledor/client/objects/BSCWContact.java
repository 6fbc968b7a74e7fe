/*
 * Holds one address-book entry as plain mutable state: name parts, phone and fax numbers, mail
 * addresses, organisation, work address, description, birthday, categories and an image URL, each
 * null until set. It extends BSCWArtifact. Its only constructor builds it from an existing
 * artifact and copies that artifact's name, identifier, class info and last modification, so those
 * four are set from the start. The getters and setters do no checking, trimming or copying. In
 * ContactJobsTest the client fills a contact through the setters and passes it to addContact or
 * changeContact, and getBSCWContactsOfContactList returns filled contacts.
 */
package de.velledor.client.objects;

import java.util.Date;

/**
 * Class to represent contacts of a contact list (address book).
 */
public class BSCWContact extends BSCWArtifact {

    /**
     * Name parts and honours, all null until set. The display name is held separately in the
     * inherited artifact name, which the constructor copies and none of these setters change.
     */
    protected String surname = null;
    protected String givenname = null;
    protected String middlename = null;
    protected String title = null;
    protected String honor_praefix = null;
    protected String honor_suffix = null;
    /**
     * Work numbers come first, then home numbers, then mobile. Values are kept exactly as given,
     * so no trimming or blank check happens here.
     */
    protected String phone = null;
    protected String phone2 = null;
    protected String fax = null;
    protected String home_phone = null;
    protected String home_phone2 = null;
    protected String home_fax = null;
    protected String mobile = null;
    /**
     * Organisation and its unit, followed by the home and work URLs.
     */
    protected String org = null;
    protected String orgunit = null;
    protected String home_url = null;
    protected String url = null;
    /**
     * Up to three mail addresses, each an independent slot with no order or uniqueness check.
     */
    protected String mail = null;
    protected String mail2 = null;
    protected String mail3 = null;
    /**
     * The work address is split into seven parts, from adr_work_pob to adr_work_country. This
     * class holds no matching home address fields.
     */
    protected String adr_work_pob = null;
    protected String adr_work_ext = null;
    protected String adr_work_street = null;
    protected String adr_work_zip = null;
    protected String adr_work_location = null;
    protected String adr_work_region = null;
    protected String adr_work_country = null;
    protected String description = null;
    
    /**
     * Birthday as a java.util.Date. The tests only compare its day, formatted as yyyy-MM-dd.
     */
    protected Date birthday = null;
    /**
     * Categories as an array. setCategories keeps the caller's array itself, so later changes to
     * that array show through getCategories.
     */
    protected String[] categories = null;
    protected String imageURL = null;

    /**
     * Takes over name, identifier, class info and last modification of the artifact
     * the contact was read as.
     */
    public BSCWContact (BSCWArtifact artifact) {
        // BSCWArtifact is built from name and identifier only, so class info and last modification
        // must be copied with their own setters afterwards. Without the two lines below, the new
        // contact would not carry them.
        super (artifact.getName(), artifact.getIdentifier());
        setClassInfo(artifact.getClassInfo());
        setLastModified(artifact.getLastModified());
    }

    public String getSurname() { 
        return surname;
    }

    public void setSurname( String surname ) { 
        this.surname = surname; 
    }

    public String getGivenname() { 
        return givenname;
    }

    public void setGivenname( String givenname ) { 
        this.givenname = givenname; 
    }

    public String getMiddlename() { 
        return middlename;
    }

    public void setMiddlename( String middlename ) { 
        this.middlename = middlename; 
    }

    public String getTitle() { 
        return title;
    }

    public void setTitle( String title ) { 
        this.title = title; 
    }

    public String getHonor_praefix() { 
        return honor_praefix;
    }

    public void setHonor_praefix( String honor_praefix ) { 
        this.honor_praefix = honor_praefix; 
    }

    public String getHonor_suffix() { 
        return honor_suffix;
    }

    public void setHonor_suffix( String honor_suffix ) { 
        this.honor_suffix = honor_suffix; 
    }

    public String getPhone() { 
        return phone;
    }

    public void setPhone( String phone ) { 
        this.phone = phone; 
    }

    public String getPhone2() { 
        return phone2;
    }

    public void setPhone2( String phone2 ) { 
        this.phone2 = phone2; 
    }

    public String getFax() { 
        return fax;
    }

    public void setFax( String fax ) { 
        this.fax = fax; 
    }

    public String getHome_phone() { 
        return home_phone;
    }

    public void setHome_phone( String home_phone ) { 
        this.home_phone = home_phone; 
    }

    public String getHome_phone2() { 
        return home_phone2;
    }

    public void setHome_phone2( String home_phone2 ) { 
        this.home_phone2 = home_phone2; 
    }

    public String getHome_fax() { 
        return home_fax;
    }

    public void setHome_fax( String home_fax ) { 
        this.home_fax = home_fax; 
    }

    public String getMobile() { 
        return mobile;
    }

    public void setMobile( String mobile ) { 
        this.mobile = mobile; 
    }

    public String getOrg() { 
        return org;
    }

    public void setOrg( String org ) { 
        this.org = org; 
    }

    public String getOrgunit() { 
        return orgunit;
    }

    public void setOrgunit( String orgunit ) { 
        this.orgunit = orgunit; 
    }

    public String getHome_url() { 
        return home_url;
    }

    public void setHome_url( String home_url ) { 
        this.home_url = home_url; 
    }

    public String getUrl() { 
        return url;
    }

    public void setUrl( String url ) { 
        this.url = url; 
    }

    public String getMail() { 
        return mail;
    }

    public void setMail( String mail ) { 
        this.mail = mail; 
    }

    public String getMail2() { 
        return mail2;
    }

    public void setMail2( String mail2 ) { 
        this.mail2 = mail2; 
    }

    public String getMail3() { 
        return mail3;
    }

    public void setMail3( String mail3 ) { 
        this.mail3 = mail3; 
    }

    public String getAdr_work_pob() { 
        return adr_work_pob;
    }

    public void setAdr_work_pob( String adr_work_pob ) { 
        this.adr_work_pob = adr_work_pob; 
    }

    public String getAdr_work_ext() { 
        return adr_work_ext;
    }

    public void setAdr_work_ext( String adr_work_ext ) { 
        this.adr_work_ext = adr_work_ext; 
    }

    public String getAdr_work_street() { 
        return adr_work_street;
    }

    public void setAdr_work_street( String adr_work_street ) { 
        this.adr_work_street = adr_work_street; 
    }

    public String getAdr_work_zip() { 
        return adr_work_zip;
    }

    public void setAdr_work_zip( String adr_work_zip ) { 
        this.adr_work_zip = adr_work_zip; 
    }

    public String getAdr_work_location() { 
        return adr_work_location;
    }

    public void setAdr_work_location( String adr_work_location ) { 
        this.adr_work_location = adr_work_location; 
    }

    public String getAdr_work_region() { 
        return adr_work_region;
    }

    public void setAdr_work_region( String adr_work_region ) { 
        this.adr_work_region = adr_work_region; 
    }

    public String getAdr_work_country() { 
        return adr_work_country;
    }

    public void setAdr_work_country( String adr_work_country ) { 
        this.adr_work_country = adr_work_country; 
    }

    public String getDescription() { 
        return description;
    }

    public void setDescription( String description ) { 
        this.description = description; 
    }

    public Date getBirthday() { 
        return birthday;
    }

    /**
     * The Date object is stored and returned as it is, not copied, so changing it afterwards
     * changes the contact's birthday too.
     */
    public void setBirthday( Date birthday ) { 
        this.birthday = birthday; 
    }

    /**
     * Returns null when no categories were set, and otherwise the very array last passed in.
     */
    public String[] getCategories() { 
        return categories;
    }

    public void setCategories( String[] categories ) { 
        this.categories = categories; 
    }

    public void setImageURL( String imageURL ) { 
        this.imageURL = imageURL; 
    }
}
