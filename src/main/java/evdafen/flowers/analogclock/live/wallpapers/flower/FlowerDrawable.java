/*
 * Lists nine flower images, each constant holding the Android drawable resource id that callers
 * use to load its bitmap.
 */
package evdafen.flowers.analogclock.live.wallpapers.flower;

import evdafen.flowers.analogclock.live.wallpapers.R;

public enum FlowerDrawable {

    FLOWER1(R.drawable.flower1),
    FLOWER2(R.drawable.flower2),
    FLOWER3(R.drawable.flower3),
    FLOWER4(R.drawable.flower4),
    FLOWER5(R.drawable.flower5),
    FLOWER6(R.drawable.flower6),
    FLOWER7(R.drawable.flower7),
    FLOWER8(R.drawable.flower8),
    FLOWER9(R.drawable.flower9);

    /**
     * Set once per constant; FLOWERn maps to drawable flowerN.
     */
    private final int drawableId;

    FlowerDrawable(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

}
