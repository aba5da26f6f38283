package X7;

public final class MimeType {

    public static final String GIF = "image/gif";
    public static final String JPEG = "image/jpeg";

    private MimeType() {
    }
}
