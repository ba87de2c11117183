package unnamed;

final class SmsSendCallback implements Listener {
	private final OwnerScreen owner;

	SmsSendCallback(OwnerScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(Object sender) {
		owner.closeCurrentDialog();
		Dialog.showNotice(Lang.get(435));
		Account.send(owner.request.port, new StringBuffer("sms://").append(owner.request.address).toString(), this, this);
	}
}
