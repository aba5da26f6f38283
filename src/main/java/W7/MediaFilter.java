package W7;

/**
 * Which media the picker lists, and whether it offers the camera.
 */
public class MediaFilter {
    public boolean images = true;
    public boolean videos = true;
    public boolean camera;
}
