/*
 * Serializable holder for one registry lookup: the application, key and level codes that addressed
 * it, the value found, and whether that value is encrypted, which decides whether RegistryService
 * decrypts it.
 */
package sg.gov.dalvorix.regservice;

import java.io.Serializable;

public class RepositoryValue implements Serializable {
    private String appName = null;
    private String keyCode = null;
    private String level1Code = null;
    private String level2Code = null;
    private String value = null;
    private boolean encrypted = false;

    public RepositoryValue() {
    }

    /**
     * Leaves the codes null; their setters are package-private, so only code in this package can
     * fill them in.
     */
    public RepositoryValue(String value, boolean encrypted) {
        this.value = value;
        this.encrypted = encrypted;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    String getAppName() {
        return this.appName;
    }

    void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    String getKeyCode() {
        return this.keyCode;
    }

    void setLevel1Code(String level1Code) {
        this.level1Code = level1Code;
    }

    String getLevel1Code() {
        return this.level1Code;
    }

    void setLevel2Code(String level2Code) {
        this.level2Code = level2Code;
    }

    String getLevel2Code() {
        return this.level2Code;
    }

    void setValue(String value) {
        this.value = value;
    }

    String getValue() {
        return this.value;
    }

    void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    boolean isEncrypted() {
        return this.encrypted;
    }

    /**
     * For example, app HR, key DB, level1 URL, no level2 and value v give "[HR,DB,URL,null]-->
     * [v,false]".
     */
    public String toString() {
        return "[" + this.appName + "," + this.keyCode + "," + this.level1Code + "," + this.level2Code + "]--> [" + this.value + "," + this.encrypted + "]";
    }
}
