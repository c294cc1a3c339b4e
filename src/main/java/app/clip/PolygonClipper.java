/*
 * Cuts a closed polygon, given as flat x,y pairs, along a line through two points, and reports
 * whether it fell into two or more pieces. clipPolygon copies the input into a ring of pooled
 * Point nodes and builds a parallel ring of Bone records that hold each vertex's signed side of
 * the line. It then walks the edges, splitting the outline into rings that each stay on one side,
 * and records every crossing as a Contact and every ring as a union-find Bone. The Contacts are
 * sorted by their parameter along the line and taken in pairs to splice rings back together, and
 * each resulting set is written out as one PointBuffer. The static eventQueue and chainList are
 * shared by every call, and the working Points, Bones and Contacts go back to their pools through
 * the release calls at the end.
 */
package app.clip;

import com.badlogic.gdx.utils.Array;

public class PolygonClipper {

	/**
	 * Frees a whole ring. It unlinks the current node from its neighbours, releases it and steps
	 * to its former next, until only a node linked to itself is left, which is released last. The
	 * pointer passed in must not be used afterwards.
	 */
	private static void releaseVertices(Point pointBase) {
		var polyVertex = pointBase;
		while (polyVertex != null) {
			if (polyVertex.prev == polyVertex) {
				Point.release(polyVertex);
				polyVertex = null;
			} else {
				var nextPoint = polyVertex.next;
				var prevPoint = polyVertex.prev;
				prevPoint.next = nextPoint;
				polyVertex.next.prev = prevPoint;
				Point.release(polyVertex);
				polyVertex = nextPoint;
			}
		}
	}

	/**
	 * Copies a ring into a pooled PointBuffer as x,y pairs, starting at pointBase and following
	 * next. A first pass counts the nodes, so a ring of three points asks for 6 floats and fills
	 * indices 0 to 5. The ring itself is left untouched, and callers release it separately.
	 */
	private static PointBuffer toPolygon(Point pointBase) {
		var polyVertex = pointBase;
		int count = 0;
		do {
			count++;
			polyVertex = polyVertex.next;
		} while (polyVertex != pointBase);
		var result = PointBuffer.obtain(count * 2);
		var points = result.getPoints();
		polyVertex = pointBase;
		for (int i = 0; i < count; i++) {
			points[i * 2] = polyVertex.posX;
			points[i * 2 + 1] = polyVertex.posY;
			polyVertex = polyVertex.next;
		}
		return result;
	}

	private static boolean isValid(Point pointBase) {
		return true;
	}

	/**
	 * Contacts for the crossings. It is created on the first call and shared by all calls, and the
	 * pairing loop empties it before clipPolygon returns.
	 */
	public static PolygonStack eventQueue;
	/**
	 * Stack of union-find Bones, one per ring cut from the outline. It is also created lazily and
	 * shared, and the release loop near the end of clipPolygon empties it.
	 */
	public static NodeStack chainList;

	/**
	 * Returns true only when the polygon was cut into at least two pieces, and result then holds
	 * them; with zero or one piece the list ends empty. Parameter 0 on the line is (x1,y1) and 1
	 * is (x2,y2). detectForward rejects crossings below 0 and detectBackward rejects those above
	 * 1, and a rejected crossing does not cut. With both false the whole infinite line cuts.
	 */
	public static boolean clipPolygon(PointBuffer sourcePoly, float x1, float y1, float x2, float y2,
			boolean detectForward, boolean detectBackward, Array<PointBuffer> result) {
		var basePolyVertex = Point.obtain();
		var allPoints = sourcePoly.getPoints();
		var polyVertex = basePolyVertex;
		// Builds a circular doubly linked copy of the input, one Point per x,y pair, and the last
		// pair closes the ring back to basePolyVertex. An array of 6 floats gives a ring of three
		// Points.
		for (int i = 0; i < allPoints.length; i += 2) {
			polyVertex.posX = allPoints[i];
			polyVertex.posY = allPoints[i + 1];
			polyVertex.onCurve = false;
			if (i == allPoints.length - 2) {
				polyVertex.next = basePolyVertex;
				basePolyVertex.prev = polyVertex;
			} else {
				var newPolyVertex = Point.obtain();
				polyVertex.next = newPolyVertex;
				newPolyVertex.prev = polyVertex;
				polyVertex = newPolyVertex;
			}
		}
		var lineDx = x2 - x1;
		var lineDy = y2 - y1;
		float minParam = 0;
		float maxParam = 1;
		// The range of line parameters in which a crossing cuts is [0,1] by default, and each
		// false flag opens one end of it to infinity.
		if (!detectForward) {
			minParam = Float.NEGATIVE_INFINITY;
		}
		if (!detectBackward) {
			maxParam = Float.POSITIVE_INFINITY;
		}
		// With this offset, side = (y - y1) * lineDx - (x - x1) * lineDy: positive on one side,
		// negative on the other and zero on the line. For the line (0,0)-(1,0), the vertex (0,2)
		// gives side 2.
		var lineOffset = -(y1 * lineDx - x1 * lineDy);
		var vertexOnLine = false;
		var chainBase = basePolyVertex;
		Bone chainHead = null;
		// One Bone per vertex, linked in the same order as the Points. Each Bone holds the vertex
		// position, its signed side and a positiveSide flag, and the cutting walk below compares
		// these flags.
		do {
			var nextEdge = Bone.obtain();
			nextEdge.anchor = chainBase;
			nextEdge.x = chainBase.posX;
			nextEdge.y = chainBase.posY;
			nextEdge.side = nextEdge.y * lineDx - nextEdge.x * lineDy + lineOffset;
			nextEdge.positiveSide = (nextEdge.side > 0);
			if (nextEdge.side == 0) {
				vertexOnLine = true;
			}
			if (chainHead == null) {
				nextEdge.next = nextEdge;
				nextEdge.prev = nextEdge;
			} else {
				nextEdge.prev = chainHead;
				nextEdge.next = chainHead.next;
				chainHead.next.prev = nextEdge;
				chainHead.next = nextEdge;
			}
			// new edges are appended after the latest one; after the loop this is the last edge
			chainHead = nextEdge;
			chainBase = chainBase.next;
			if (chainBase == basePolyVertex) {
				break;
			}
		} while (true);
		// Vertices exactly on the line have no side of their own. This pass gives each run of them
		// the side of the polygon interior next to it, so the walk cuts only where the outline
		// really passes through the line.
		if (vertexOnLine) {
			// The scan starts from an off-line vertex, so each on-line run is seen whole, between
			// an off-line vertex before it and one after it.
			Bone firstOffLine = null;
			var trackLine = chainHead;
			do {
				if (trackLine.side != 0) {
					firstOffLine = trackLine;
					break;
				}
				trackLine = trackLine.next;
			} while (trackLine != chainHead);
			// The unit normal (-lineDy, lineDx) / length points toward positive side values.
			var inverseLength = (float) (1.0 / Math.sqrt(lineDx * lineDx + lineDy * lineDy));
			var normalY = lineDx * inverseLength;
			var normalX = lineDy * -inverseLength;
			var startForwardEdge = firstOffLine.next;
			var prevEdge = firstOffLine;
			do {
				// While on-line vertices are skipped, prevEdge stays at the last off-line vertex.
				// The block therefore runs again at the first off-line vertex after a run, where
				// startForwardEdge is no longer prevEdge.next.
				if (startForwardEdge.side == 0 || prevEdge != null && startForwardEdge != prevEdge.next) {
					// A zero product means startForwardEdge is still on the line, so the scan
					// moves on without moving prevEdge.
					var sideProduct = prevEdge.side * startForwardEdge.side;
					if (sideProduct == 0) {
						startForwardEdge = startForwardEdge.next;
						continue;
					}
					var currentForwardEdge = prevEdge.next;
					boolean inside;
					// Both neighbours lie on the same side, so the run only touches the line from
					// that side and takes that side.
					if (sideProduct > 0) {
						inside = prevEdge.positiveSide;
					} else {
						// inside test for a point moved slightly off the middle of the edge
						var followingEdge = currentForwardEdge.next;
						var middleX = (currentForwardEdge.x + followingEdge.x) * 0.5f;
						var middleY = (currentForwardEdge.y + followingEdge.y) * 0.5f;
						var testX = middleX + normalX * 0.00000001;
						var testY = middleY + normalY * 0.00000001;
						inside = false;
						// Even-odd ray cast. For each source edge that straddles testY, the x
						// where it meets that horizontal is computed, and each such crossing left
						// of testX flips inside. An odd count marks the run positive. chainBase
						// equals basePolyVertex here, because the Bone loop stopped on reaching
						// it.
						if (chainBase != null) {
							var recallPolyVertex = chainBase;
							do {
								var prevPolyVertex = recallPolyVertex.prev;
								if (recallPolyVertex.posY < testY && prevPolyVertex.posY >= testY
										|| prevPolyVertex.posY < testY && recallPolyVertex.posY >= testY) {
									if (recallPolyVertex.posX <= testX || prevPolyVertex.posX <= testX) {
										double crossingX = recallPolyVertex.posX
												+ (testY - recallPolyVertex.posY)
														/ (prevPolyVertex.posY - recallPolyVertex.posY)
														* (prevPolyVertex.posX - recallPolyVertex.posX);
										if (crossingX < testX) {
											inside = !inside;
										}
									}
								}
								recallPolyVertex = recallPolyVertex.next;
							} while (recallPolyVertex != chainBase);
						}
					}
					// Assigns the result to every vertex from the first of the run up to, but not
					// including, the off-line vertex that ended it.
					if (currentForwardEdge != null) {
						var directionEdge = currentForwardEdge;
						do {
							directionEdge.positiveSide = inside;
							directionEdge = directionEdge.next;
						} while (directionEdge != startForwardEdge);
					}
				}
				prevEdge = startForwardEdge;
				startForwardEdge = startForwardEdge.next;
			} while (startForwardEdge != firstOffLine.next);
		}
		if (eventQueue == null) {
			eventQueue = new PolygonStack();
		}
		if (chainList == null) {
			chainList = new NodeStack();
		}
		// The walk begins at the last vertex. The first ring is seeded with a copy of that
		// vertex's position, and its Bone becomes the union-find node for the piece that holds it.
		var firstRingStart = Point.obtain();
		firstRingStart.onCurve = false;
		firstRingStart.posX = chainHead.x;
		firstRingStart.posY = chainHead.y;
		firstRingStart.next = firstRingStart;
		firstRingStart.prev = firstRingStart;
		// A Bone whose parent is itself is a root, and rank bounds the height of its tree when
		// sets are joined.
		var firstRing = Bone.obtain();
		firstRing.anchor = firstRingStart;
		firstRing.parent = firstRing;
		firstRing.rank = 0;
		firstRing.visited = false;
		chainList.push(firstRing);
		var ringStart = firstRingStart;
		var startEdge = chainHead;
		var currentEdge = chainHead;
		// Walks every edge from chainHead back around to itself, copying each edge's end vertex.
		// If both ends share positiveSide, the copy is just appended to the current ring. An edge
		// that changes side closes the current ring and opens a new one, pushing a Bone for the
		// new ring and a Contact for the crossing.
		do {
			var nextEdge = currentEdge.next;
			var newVertex = Point.obtain();
			newVertex.onCurve = false;
			var nextX = nextEdge.x;
			newVertex.posX = nextX;
			var nextY = nextEdge.y;
			newVertex.posY = nextY;
			if (currentEdge.positiveSide == nextEdge.positiveSide) {
				if (ringStart == null) {
					newVertex.next = newVertex;
					newVertex.prev = newVertex;
					ringStart = newVertex;
				} else {
					newVertex.next = ringStart;
					newVertex.prev = ringStart.prev;
					ringStart.prev.next = newVertex;
					ringStart.prev = newVertex;
				}
				// The final step appends a second copy of chainHead's position, which the
				// duplicate pass drops once the rings are joined.
				if (nextEdge == startEdge) {
					break;
				}
				currentEdge = nextEdge;
				continue;
			}
			var edgeDy = nextY - currentEdge.y;
			var edgeDx = nextX - currentEdge.x;
			// Solves p1 + t * (p2 - p1) = current + s * (next - current), and distance is t. For
			// the line (0,0)-(10,0) and the edge (4,-1)-(4,1): the denominator is 0*0 - 10*2 =
			// -20, startDx = -4, startDy = 1, so distance = (2*-4 - 0*1) / -20 = 0.4, the point
			// (4,0).
			var inverseDenominator = 1.f / (lineDy * edgeDx - lineDx * edgeDy);
			var startDx = x1 - currentEdge.x;
			var startDy = y1 - currentEdge.y;
			var distance = (edgeDy * startDx - edgeDx * startDy) * inverseDenominator;
			// An out-of-range crossing makes no cut. The vertex stays in the current ring, and a
			// marker Contact is queued so that after sorting it pairs with its neighbouring
			// crossing.
			if (distance < minParam || distance > maxParam) {
				var outsideCrossing = Contact.obtain();
				outsideCrossing.outOfRange = true;
				outsideCrossing.pointB = null;
				outsideCrossing.pointA = null;
				outsideCrossing.ringB = null;
				outsideCrossing.ringA = null;
				outsideCrossing.distance = distance;
				outsideCrossing.enabled = false;
				eventQueue.push(outsideCrossing);
				if (ringStart == null) {
					newVertex.next = newVertex;
					newVertex.prev = newVertex;
				} else {
					newVertex.next = ringStart;
					newVertex.prev = ringStart.prev;
					ringStart.prev.next = newVertex;
					ringStart.prev = newVertex;
					// Pointing newVertex at ringStart makes the assignment below leave ringStart
					// unchanged when the ring already existed.
					newVertex = ringStart;
				}
				ringStart = newVertex;
			} else {
				// The current vertex lies on the line and is already the tail of the current ring.
				// The new ring therefore opens with a copy of it, and the next vertex follows that
				// copy.
				if (currentEdge.side == 0) {
					var ringEnd = ringStart.prev;
					ringStart = Point.obtain();
					ringStart.onCurve = false;
					ringStart.posX = ringEnd.posX;
					ringStart.posY = ringEnd.posY;
					ringStart.next = ringStart;
					ringStart.prev = ringStart;
					newVertex.next = ringStart;
					newVertex.prev = ringStart.prev;
					ringStart.prev.next = newVertex;
					ringStart.prev = newVertex;
					var previousRing = chainList.head.value;
					var newRing = Bone.obtain();
					newRing.anchor = ringStart;
					newRing.parent = newRing;
					newRing.rank = 0;
					newRing.visited = false;
					chainList.push(newRing);
					var crossing = Contact.obtain();
					crossing.outOfRange = false;
					// pointB and ringB are the tail and ring before the cut, and pointA and ringA
					// are the head and ring after it; the pairing loop relies on this orientation.
					crossing.pointB = ringEnd;
					crossing.pointA = ringStart;
					crossing.ringB = previousRing;
					crossing.ringA = newRing;
					crossing.distance = distance;
					crossing.enabled = false;
					eventQueue.push(crossing);
				} else if (nextEdge.side == 0) {
					if (ringStart == null) {
						newVertex.next = newVertex;
						newVertex.prev = newVertex;
					} else {
						newVertex.next = ringStart;
						newVertex.prev = ringStart.prev;
						ringStart.prev.next = newVertex;
						ringStart.prev = newVertex;
						newVertex = ringStart;
					}
					var ringEnd = newVertex.prev;
					ringStart = Point.obtain();
					ringStart.onCurve = false;
					ringStart.posX = nextX;
					ringStart.posY = nextY;
					ringStart.next = ringStart;
					ringStart.prev = ringStart;
					var previousRing = chainList.head.value;
					var newRing = Bone.obtain();
					newRing.anchor = ringStart;
					newRing.parent = newRing;
					newRing.rank = 0;
					newRing.visited = false;
					chainList.push(newRing);
					var crossing = Contact.obtain();
					crossing.outOfRange = false;
					crossing.pointB = ringEnd;
					crossing.pointA = ringStart;
					crossing.ringB = previousRing;
					crossing.ringA = newRing;
					crossing.distance = distance;
					crossing.enabled = false;
					eventQueue.push(crossing);
				} else {
					// The same solve gives s along the edge and so the intersection point. In the
					// example above, s = (0*-4 - 1*10) / -20 = 0.5, which gives (4,0). One copy of
					// the point ends the current ring, and another begins the new ring before
					// newVertex.
					var edgeParam = lineDy * startDx - startDy * lineDx;
					edgeParam *= inverseDenominator;
					var pointXIntersected = currentEdge.x + edgeDx * edgeParam;
					var pointYIntersected = currentEdge.y + edgeDy * edgeParam;
					var intersectVertex = Point.obtain();
					intersectVertex.onCurve = false;
					intersectVertex.posX = pointXIntersected;
					intersectVertex.posY = pointYIntersected;
					if (ringStart == null) {
						intersectVertex.next = intersectVertex;
						intersectVertex.prev = intersectVertex;
					} else {
						intersectVertex.next = ringStart;
						intersectVertex.prev = ringStart.prev;
						ringStart.prev.next = intersectVertex;
						ringStart.prev = intersectVertex;
						// Pointing intersectVertex at ringStart makes ringEnd the intersection
						// copy just appended.
						intersectVertex = ringStart;
					}
					var ringEnd = intersectVertex.prev;
					ringStart = Point.obtain();
					ringStart.onCurve = false;
					ringStart.posX = pointXIntersected;
					ringStart.posY = pointYIntersected;
					ringStart.next = ringStart;
					ringStart.prev = ringStart;
					newVertex.next = ringStart;
					newVertex.prev = ringStart.prev;
					ringStart.prev.next = newVertex;
					ringStart.prev = newVertex;
					var previousRing = chainList.head.value;
					var newRing = Bone.obtain();
					newRing.anchor = ringStart;
					newRing.parent = newRing;
					newRing.rank = 0;
					newRing.visited = false;
					chainList.push(newRing);
					var crossing = Contact.obtain();
					crossing.outOfRange = false;
					crossing.pointB = ringEnd;
					crossing.pointA = ringStart;
					crossing.ringB = previousRing;
					crossing.ringA = newRing;
					crossing.distance = distance;
					crossing.enabled = false;
					eventQueue.push(crossing);
				}
			}
			currentEdge = nextEdge;
		} while (currentEdge != startEdge);
		// The last ring and the first both meet at chainHead's vertex on the same side, so the
		// last ring's nodes are spliced in front of firstRingStart to form one ring. With no cut
		// the two are the same ring, and these four writes change nothing.
		var lastRingEnd = ringStart.prev;
		var lastRingStart = lastRingEnd.next;
		lastRingStart.prev = firstRingStart.prev;
		firstRingStart.prev.next = lastRingStart;
		lastRingEnd.next = firstRingStart;
		firstRingStart.prev = lastRingEnd;
		// union-find: roots are found with path compression and joined by rank
		{
			// Each root is found by walking parents while reversing the parent pointers into a
			// chain. Every node on that chain is then pointed straight at the root. If one rank is
			// lower, that root goes under the other; on equal ranks lastRing goes under firstRing,
			// whose rank rises by one.
			var lastRing = chainList.head.value;
			if (firstRing != firstRing.parent) {
				Bone disjointE2 = null;
				do {
					var disjointNode = firstRing.parent;
					if (firstRing == disjointNode) {
						break;
					}
					firstRing.parent = disjointE2;
					disjointE2 = firstRing;
					firstRing = disjointNode;
				} while (true);
				while (disjointE2 != null) {
					var disjointNode = disjointE2.parent;
					disjointE2.parent = firstRing;
					disjointE2 = disjointNode;
				}
			}
			if (lastRing != lastRing.parent) {
				Bone disjointE2 = null;
				do {
					var disjointNode = lastRing.parent;
					if (lastRing == disjointNode) {
						break;
					}
					lastRing.parent = disjointE2;
					disjointE2 = lastRing;
					lastRing = disjointNode;
				} while (true);
				while (disjointE2 != null) {
					var disjointNode = disjointE2.parent;
					disjointE2.parent = lastRing;
					disjointE2 = disjointNode;
				}
			}
			if (firstRing != lastRing) {
				if (firstRing.rank < lastRing.rank) {
					firstRing.parent = lastRing;
				} else {
					lastRing.parent = firstRing;
					if (firstRing.rank <= lastRing.rank) {
						firstRing.rank++;
					}
				}
			}
		}
		// merge sort of the event list by distance
		var queueNode = eventQueue.head;
		// Bottom-up merge on the linked nodes. Each pass merges neighbouring runs of runLength
		// nodes, and runLength doubles 1, 2, 4, and so on. A pass that makes only one merge leaves
		// the list sorted. On equal distances the node from the second run is taken first.
		if (queueNode != null && queueNode.next != null) {
			var runLength = 1;
			while (true) {
				PolygonNode sortedTail = null;
				PolygonNode sortedHead = null;
				var mergeCount = 0;
				while (queueNode != null) {
					mergeCount++;
					var secondRun = queueNode;
					var firstSize = 0;
					while (secondRun != null && firstSize < runLength) {
						firstSize++;
						secondRun = secondRun.next;
					}
					var secondSize = runLength;
					// The second run may end early at null, so its count is used only while nodes
					// remain.
					while (firstSize > 0 || secondSize > 0 && secondRun != null) {
						PolygonNode firstNext;
						if (firstSize == 0
								|| secondSize != 0 && secondRun != null
										&& !(queueNode.polygon.distance < secondRun.polygon.distance)) {
							var secondNext = secondRun.next;
							secondSize--;
							firstNext = queueNode;
							queueNode = secondRun;
							secondRun = secondNext;
						} else {
							firstNext = queueNode.next;
							firstSize--;
						}
						if (sortedTail != null) {
							sortedTail.next = queueNode;
						} else {
							sortedHead = queueNode;
						}
						sortedTail = queueNode;
						queueNode = firstNext;
					}
					queueNode = secondRun;
				}
				sortedTail.next = null;
				runLength *= 2;
				if (mergeCount <= 1) {
					eventQueue.head = sortedHead;
					eventQueue.locked = true;
					eventQueue.dirty = true;
					break;
				}
				queueNode = sortedHead;
			}
		}
		// Each pass calls peek twice and treats the two contacts as neighbours along the line, the
		// two ends of one stretch of the cut. The loop ends once the queue head is null.
		while (eventQueue.head != null) {
			var contact = eventQueue.peek();
			var otherContact = eventQueue.peek();
			if (!contact.outOfRange && !otherContact.outOfRange) {
				// Two ring splices. The ring that ended at contact's crossing is linked on to the
				// ring that starts at the other crossing, and the other's ended ring on to
				// contact's started ring. Each outline closes across the stretch between the two
				// crossings, and the matching Bones are then unioned so each pair of joined rings
				// shares one set.
				var contactEnd = contact.pointB;
				var contactNext = contactEnd.next;
				var otherStart = otherContact.pointA;
				var otherLast = otherStart.prev;
				contactNext.prev = otherLast;
				otherLast.next = contactNext;
				contactEnd.next = otherStart;
				otherStart.prev = contactEnd;
				var otherEnd = otherContact.pointB;
				var otherNext = otherEnd.next;
				var contactStart = contact.pointA;
				var contactLast = contactStart.prev;
				otherNext.prev = contactLast;
				contactLast.next = otherNext;
				otherEnd.next = contactStart;
				contactStart.prev = otherEnd;
				var contactOutBone = contact.ringB;
				if (contactOutBone != contactOutBone.parent) {
					Bone contactE2 = null;
					do {
						var contactNode = contactOutBone.parent;
						if (contactOutBone == contactNode) {
							break;
						}
						contactOutBone.parent = contactE2;
						contactE2 = contactOutBone;
						contactOutBone = contactNode;
					} while (true);
					while (contactE2 != null) {
						var contactNode = contactE2.parent;
						contactE2.parent = contactOutBone;
						contactE2 = contactNode;
					}
				}
				var otherOutBone = otherContact.ringA;
				if (otherOutBone != otherOutBone.parent) {
					Bone disjointE2 = null;
					do {
						var disjointNode = otherOutBone.parent;
						if (otherOutBone == disjointNode) {
							break;
						}
						otherOutBone.parent = disjointE2;
						disjointE2 = otherOutBone;
						otherOutBone = disjointNode;
					} while (true);
					while (disjointE2 != null) {
						var disjointNode = disjointE2.parent;
						disjointE2.parent = otherOutBone;
						disjointE2 = disjointNode;
					}
				}
				if (contactOutBone != otherOutBone) {
					if (contactOutBone.rank < otherOutBone.rank) {
						contactOutBone.parent = otherOutBone;
					} else {
						otherOutBone.parent = contactOutBone;
						if (contactOutBone.rank <= otherOutBone.rank) {
							contactOutBone.rank++;
						}
					}
				}
				var contactInBone = contact.ringA;
				if (contactInBone != contactInBone.parent) {
					Bone contactE2 = null;
					do {
						var contactNode = contactInBone.parent;
						if (contactInBone == contactNode) {
							break;
						}
						contactInBone.parent = contactE2;
						contactE2 = contactInBone;
						contactInBone = contactNode;
					} while (true);
					while (contactE2 != null) {
						var contactNode = contactE2.parent;
						contactE2.parent = contactInBone;
						contactE2 = contactNode;
					}
				}
				var otherInBone = otherContact.ringB;
				if (otherInBone != otherInBone.parent) {
					Bone disjointE2 = null;
					do {
						var disjointNode = otherInBone.parent;
						if (otherInBone == disjointNode) {
							break;
						}
						otherInBone.parent = disjointE2;
						disjointE2 = otherInBone;
						otherInBone = disjointNode;
					} while (true);
					while (disjointE2 != null) {
						var disjointNode = disjointE2.parent;
						disjointE2.parent = otherInBone;
						disjointE2 = disjointNode;
					}
				}
				if (contactInBone != otherInBone) {
					if (contactInBone.rank < otherInBone.rank) {
						contactInBone.parent = otherInBone;
					} else {
						otherInBone.parent = contactInBone;
						if (contactInBone.rank <= otherInBone.rank) {
							contactInBone.rank++;
						}
					}
				}
			} else if (contact.outOfRange && !otherContact.outOfRange) {
				// The other crossing has no in-range partner, so its cut is undone: its crossing
				// copies are removed, and its two rings are spliced back together and unioned.
				Point polyIntersectPoint;
				var polyIntersectPoint2 = otherContact.pointB;
				// pointB, the crossing copy at the end of ringB's piece, is unlinked and released.
				// pointB then moves back to the node before it, or becomes null if the copy was
				// alone.
				if (polyIntersectPoint2 != null && polyIntersectPoint2.prev == polyIntersectPoint2) {
					polyIntersectPoint2 = otherContact.pointB;
					Point.release(polyIntersectPoint2);
					otherContact.pointB = null;
				} else {
					polyIntersectPoint2 = otherContact.pointB;
					var polyIntersectPoint4 = polyIntersectPoint2.prev;
					polyIntersectPoint4.next = polyIntersectPoint2.next;
					polyIntersectPoint2.next.prev = polyIntersectPoint4;
					polyIntersectPoint = otherContact.pointB;
					Point.release(polyIntersectPoint);
					otherContact.pointB = null;
					otherContact.pointB = polyIntersectPoint4;
				}
				if (!otherContact.enabled) {
					polyIntersectPoint = otherContact.pointB;
					// If the new tail is not its ring's anchor, pointA, the crossing copy heading
					// the other ring, takes the tail's position and the tail is removed. Otherwise
					// pointA takes the position of the node after it, and that node is removed.
					// Either way the crossing point no longer appears in the outline.
					if (polyIntersectPoint != otherContact.ringB.anchor) {
						var polyIntersectPoint5 = otherContact.pointA;
						polyIntersectPoint5.posX = polyIntersectPoint.posX;
						polyIntersectPoint5.posY = polyIntersectPoint.posY;
						if (polyIntersectPoint != null && polyIntersectPoint.prev == polyIntersectPoint) {
							polyIntersectPoint = otherContact.pointB;
							Point.release(polyIntersectPoint);
							otherContact.pointB = null;
						} else {
							var polyIntersectPoint6 = otherContact.pointB;
							var polyIntersectPoint7 = polyIntersectPoint6.prev;
							polyIntersectPoint7.next = polyIntersectPoint6.next;
							polyIntersectPoint6.next.prev = polyIntersectPoint7;
							polyIntersectPoint = otherContact.pointB;
							Point.release(polyIntersectPoint);
							otherContact.pointB = null;
							otherContact.pointB = polyIntersectPoint7;
						}
					} else {
						polyIntersectPoint = otherContact.pointA;
						var polyIntersectPoint6 = polyIntersectPoint.next;
						polyIntersectPoint.posX = polyIntersectPoint6.posX;
						polyIntersectPoint.posY = polyIntersectPoint6.posY;
						if (polyIntersectPoint6 == null || polyIntersectPoint6.prev != polyIntersectPoint6) {
							var polyIntersectPoint7 = polyIntersectPoint6.prev;
							polyIntersectPoint7.next = polyIntersectPoint6.next;
							polyIntersectPoint6.next.prev = polyIntersectPoint7;
						}
						Point.release(polyIntersectPoint6);
					}
				}
				// Links pointB to pointA, and pointA's old tail to pointB's old next, the same
				// splice as in the in-range case. The two ring Bones are then unioned.
				polyIntersectPoint2 = otherContact.pointB;
				var polyIntersectPoint4 = polyIntersectPoint2.next;
				polyIntersectPoint = otherContact.pointA;
				polyIntersectPoint4.prev = polyIntersectPoint.prev;
				polyIntersectPoint.prev.next = polyIntersectPoint4;
				polyIntersectPoint2.next = polyIntersectPoint;
				polyIntersectPoint.prev = polyIntersectPoint2;
				var otherInBone = otherContact.ringB;
				if (otherInBone != otherInBone.parent) {
					Bone disjointE2 = null;
					do {
						var disjointNode = otherInBone.parent;
						if (otherInBone == disjointNode) {
							break;
						}
						otherInBone.parent = disjointE2;
						disjointE2 = otherInBone;
						otherInBone = disjointNode;
					} while (true);
					while (disjointE2 != null) {
						var disjointNode = disjointE2.parent;
						disjointE2.parent = otherInBone;
						disjointE2 = disjointNode;
					}
				}
				var otherOutBone = otherContact.ringA;
				if (otherOutBone != otherOutBone.parent) {
					Bone contactE2 = null;
					do {
						var contactNode = otherOutBone.parent;
						if (otherOutBone == contactNode) {
							break;
						}
						otherOutBone.parent = contactE2;
						contactE2 = otherOutBone;
						otherOutBone = contactNode;
					} while (true);
					while (contactE2 != null) {
						var contactNode = contactE2.parent;
						contactE2.parent = otherOutBone;
						contactE2 = contactNode;
					}
				}
				if (otherInBone != otherOutBone) {
					if (otherInBone.rank < otherOutBone.rank) {
						otherInBone.parent = otherOutBone;
					} else {
						otherOutBone.parent = otherInBone;
						if (otherInBone.rank <= otherOutBone.rank) {
							otherInBone.rank++;
						}
					}
				}
			} else if (!contact.outOfRange && otherContact.outOfRange) {
				Point polyIntersectPoint;
				var polyIntersectPoint2 = contact.pointB;
				if (polyIntersectPoint2 != null && polyIntersectPoint2.prev == polyIntersectPoint2) {
					polyIntersectPoint2 = contact.pointB;
					Point.release(polyIntersectPoint2);
					contact.pointB = null;
				} else {
					polyIntersectPoint2 = contact.pointB;
					var polyIntersectPoint4 = polyIntersectPoint2.prev;
					polyIntersectPoint4.next = polyIntersectPoint2.next;
					polyIntersectPoint2.next.prev = polyIntersectPoint4;
					polyIntersectPoint = contact.pointB;
					Point.release(polyIntersectPoint);
					contact.pointB = null;
					contact.pointB = polyIntersectPoint4;
				}
				if (!contact.enabled) {
					polyIntersectPoint2 = contact.pointB;
					if (polyIntersectPoint2 != contact.ringB.anchor) {
						polyIntersectPoint = contact.pointA;
						polyIntersectPoint.posX = polyIntersectPoint2.posX;
						polyIntersectPoint.posY = polyIntersectPoint2.posY;
						if (polyIntersectPoint2 != null && polyIntersectPoint2.prev == polyIntersectPoint2) {
							polyIntersectPoint = contact.pointB;
							Point.release(polyIntersectPoint);
							contact.pointB = null;
						} else {
							polyIntersectPoint = contact.pointB;
							var polyIntersectPoint4 = polyIntersectPoint.prev;
							polyIntersectPoint4.next = polyIntersectPoint.next;
							polyIntersectPoint.next.prev = polyIntersectPoint4;
							polyIntersectPoint = contact.pointB;
							Point.release(polyIntersectPoint);
							contact.pointB = null;
							contact.pointB = polyIntersectPoint4;
						}
					} else {
						polyIntersectPoint = contact.pointA;
						polyIntersectPoint2 = polyIntersectPoint.next;
						polyIntersectPoint.posX = polyIntersectPoint2.posX;
						polyIntersectPoint.posY = polyIntersectPoint2.posY;
						if (polyIntersectPoint2 == null || polyIntersectPoint2.prev != polyIntersectPoint2) {
							var polyIntersectPoint7 = polyIntersectPoint2.prev;
							polyIntersectPoint7.next = polyIntersectPoint2.next;
							polyIntersectPoint2.next.prev = polyIntersectPoint7;
						}
						Point.release(polyIntersectPoint2);
					}
				}
				polyIntersectPoint2 = contact.pointB;
				var polyIntersectPoint4 = polyIntersectPoint2.next;
				polyIntersectPoint = contact.pointA;
				polyIntersectPoint4.prev = polyIntersectPoint.prev;
				polyIntersectPoint.prev.next = polyIntersectPoint4;
				polyIntersectPoint2.next = polyIntersectPoint;
				polyIntersectPoint.prev = polyIntersectPoint2;
				var contactOutBone = contact.ringB;
				if (contactOutBone != contactOutBone.parent) {
					Bone contactE2 = null;
					do {
						var contactNode = contactOutBone.parent;
						if (contactOutBone == contactNode) {
							break;
						}
						contactOutBone.parent = contactE2;
						contactE2 = contactOutBone;
						contactOutBone = contactNode;
					} while (true);
					while (contactE2 != null) {
						var contactNode = contactE2.parent;
						contactE2.parent = contactOutBone;
						contactE2 = contactNode;
					}
				}
				var contactInBone = contact.ringA;
				if (contactInBone != contactInBone.parent) {
					Bone disjointE2 = null;
					do {
						var disjointNode = contactInBone.parent;
						if (contactInBone == disjointNode) {
							break;
						}
						contactInBone.parent = disjointE2;
						disjointE2 = contactInBone;
						contactInBone = disjointNode;
					} while (true);
					while (disjointE2 != null) {
						var disjointNode = disjointE2.parent;
						disjointE2.parent = contactInBone;
						disjointE2 = disjointNode;
					}
				}
				if (contactOutBone != contactInBone) {
					if (contactOutBone.rank < contactInBone.rank) {
						contactOutBone.parent = contactInBone;
					} else {
						contactInBone.parent = contactOutBone;
						if (contactOutBone.rank <= contactInBone.rank) {
							contactOutBone.rank++;
						}
					}
				}
			}
			// With both contacts out of range nothing is spliced; in every case both contacts go
			// back to the pool.
			Contact.release(contact);
			Contact.release(otherContact);
		}
		// With a null result a local Array collects the pieces, so only the return value reaches
		// the caller. clear drops any earlier entries without releasing them.
		var fillResult = result != null ? result : new Array<PointBuffer>();
		fillResult.clear();
		// Each Bone's root is found with path compression. Only the first Bone that reaches an
		// unvisited root outputs it, so each set yields at most one polygon, read from the root's
		// anchor.
		var boneNode = chainList.head;
		while (boneNode != null) {
			var fillBone = boneNode.value;
			if (fillBone != fillBone.parent) {
				Bone fillE2 = null;
				do {
					var fillNode = fillBone.parent;
					if (fillBone == fillNode) {
						break;
					}
					fillBone.parent = fillE2;
					fillE2 = fillBone;
					fillBone = fillNode;
				} while (true);
				while (fillE2 != null) {
					var fillNode = fillE2.parent;
					fillE2.parent = fillBone;
					fillE2 = fillNode;
				}
			}
			if (!fillBone.visited) {
				fillBone.visited = true;
				// drop consecutive duplicate vertices of this ring
				var boneBasePolyVertex = fillBone.anchor;
				// headMoved lets the walk start at the anchor and keeps it going when the anchor
				// itself is removed. The walk ends when it returns to the anchor after a step that
				// did not move it, or when the ring empties. With anchor A(0,0), then B(0,0),
				// C(1,0): A is removed, B becomes the anchor, and the walk stops back at B,
				// leaving B, C.
				boolean headMoved = true;
				while (fillBone.anchor != null && (headMoved || boneBasePolyVertex != fillBone.anchor)) {
					polyVertex = boneBasePolyVertex;
					var fwdPolyVertex = boneBasePolyVertex.next;
					if (polyVertex.posX == fwdPolyVertex.posX && polyVertex.posY == fwdPolyVertex.posY) {
						if (boneBasePolyVertex == fillBone.anchor) {
							// A lone vertex matches itself, so removing it empties the ring and
							// the anchor becomes null.
							if (fwdPolyVertex == boneBasePolyVertex) {
								fwdPolyVertex = null;
							}
							fillBone.anchor = fwdPolyVertex;
							headMoved = true;
						} else {
							headMoved = false;
						}
						if (polyVertex == null || polyVertex.prev != polyVertex) {
							var recallPolyVertex = polyVertex.next;
							var retainPolyVertex = polyVertex.prev;
							retainPolyVertex.next = recallPolyVertex;
							polyVertex.next.prev = retainPolyVertex;
							Point.release(polyVertex);
							boneBasePolyVertex = recallPolyVertex;
						} else {
							Point.release(polyVertex);
							boneBasePolyVertex = null;
						}
					} else {
						boneBasePolyVertex = boneBasePolyVertex.next;
						headMoved = false;
					}
				}
				// An emitted ring is copied into a buffer, and its Points are freed straight away.
				polyVertex = fillBone.anchor;
				if (polyVertex != null && isValid(polyVertex)) {
					fillResult.add(toPolygon(fillBone.anchor));
					releaseVertices(fillBone.anchor);
				}
			}
			boneNode = boneNode.next;
		}
		{
			// Releases every union-find Bone, and ends once chainList's head is null.
			while (chainList.head != null) {
				var recStack = chainList.peek();
				Bone.release(recStack);
			}
		}
		// Frees the ring of side Bones built over the source vertices, with the same
		// unlink-and-release steps as releaseVertices.
		while (chainHead != null) {
			if (chainHead.prev == chainHead) {
				Bone.release(chainHead);
				chainHead = null;
			} else {
				var nextEdge = chainHead.next;
				var prevEdge = chainHead.prev;
				prevEdge.next = nextEdge;
				chainHead.next.prev = prevEdge;
				Bone.release(chainHead);
				chainHead = nextEdge;
			}
		}
		releaseVertices(basePolyVertex);
		// A single piece means the line did not split the polygon, so its buffer is released and
		// result is left empty.
		if (fillResult.size == 1) {
			PointBuffer.release(fillResult.get(0));
			fillResult.clear();
		}
		return fillResult.size > 1;
	}

}
