package unnamed;

// something the canvas paints each frame
public interface Drawable {
    void paint();
}
