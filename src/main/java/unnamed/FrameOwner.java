package unnamed;

// The outer class BorderFrame was cut from: BorderFrame(FrameOwner) only names it; nothing else uses it.
public final class FrameOwner {
}
