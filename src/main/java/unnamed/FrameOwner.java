package unnamed;

// The owner a BorderFrame is made for: BorderFrame(FrameOwner) only names it; nothing else uses it.
public final class FrameOwner {
}
