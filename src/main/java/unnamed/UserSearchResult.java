/*
 * Adds nothing to User; it only names the element type of search results.
 */
package unnamed;

public class UserSearchResult extends User {
}
