package exif;

/**
 * One EXIF field of a photo as listed on the clear screen: its label and its value.
 */
public class ExifInfo {

    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
