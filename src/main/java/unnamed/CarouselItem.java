/*
 * Has the same fields as MediaItem and is the element type of a post's carousel_media list.
 */
package unnamed;

@SuppressWarnings("unused")
public class CarouselItem extends MediaItem {

    public CarouselItem() {
    }
}
