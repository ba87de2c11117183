package unnamed;

// a value that eases from current toward target, a little each frame
public final class SmoothValue {
    public int current;
    public int target;
    private int remainder;

    public final void update() {
        if (this.current != this.target) {
            this.remainder += this.target - this.current << 2;
            this.current += this.remainder >> 4;
            this.remainder &= 15;
        }
    }
}
