package app.text.key;

/** Glide model: a video's path or URL whose frame VideoCoverLoader loads. */
public class TextKey {
    public final String value;

    public TextKey(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextKey && String.valueOf(value).equals(String.valueOf(((TextKey) o).value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(value).hashCode();
    }
}
