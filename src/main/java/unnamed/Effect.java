package unnamed;

// a screen effect: started, then updated and drawn each frame until it is no more active
public abstract class Effect {
    public boolean active;
    public boolean finished;
    public boolean visible;
    public boolean fullScreen;
    public boolean needsRedraw;
    public int zOrder;
    public int id;

    public void start() {
        this.active = true;
        this.finished = false;
    }

    public abstract void draw();

    public abstract void update(long now);

    public final void update() {
        update(System.currentTimeMillis());
        this.finished = !this.active;
    }
}
