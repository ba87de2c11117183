package unnamed;

public interface Delegate {

		public void accept(Message2 message);
}
