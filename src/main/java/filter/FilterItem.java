package filter;

/**
 * One choice of a filter or sort list: its label, whether it is chosen, and its id.
 */
public class FilterItem {
    private String text;
    private boolean selected;
    private int id;

    public FilterItem(String text, boolean selected, int id) {
        this.text = text;
        this.selected = selected;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }
}
