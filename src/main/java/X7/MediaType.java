package X7;

public enum MediaType {
    IMAGE,
    VIDEO
}
