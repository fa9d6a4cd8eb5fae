// Part of the stand-in backend (tests' source root): one act of mobile.do, computed from the store and the request.
package backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

public interface Act {
	ObjectNode run(Req q) throws Exception;
}
