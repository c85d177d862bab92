// Stand-in for the game's MutableComponent: a Component that more text can be appended to.
package net.minecraft.network.chat;

public class MutableComponent extends Component {
    MutableComponent(String text) {
        super(text);
    }

    public MutableComponent append(String more) {
        text.append(more);
        return this;
    }
}
