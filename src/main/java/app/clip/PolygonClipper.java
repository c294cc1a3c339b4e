package app.clip;

import com.badlogic.gdx.utils.Array;

public class PolygonClipper {

	private static void releaseVertices(Point pointBase) {
		var polyVertex = pointBase;
		while (polyVertex != null) {
			if (polyVertex != null && polyVertex.prev == polyVertex) {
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
			points[i * 2] = polyVertex.posY;
			points[i * 2 + 1] = polyVertex.posX;
			polyVertex = polyVertex.next;
		}
		return result;
	}

	private static boolean isValid(Point pointBase) {
		return true;
	}

	public static PolygonStack eventQueue;
	public static NodeStack chainList;

	public static boolean clipPolygon(PointBuffer sourcePoly, float x1, float y1, float x2, float y2,
			boolean detectForward, boolean detectBackward, Array<PointBuffer> result) {
		var basePolyVertex = Point.obtain();
		var allPoints = sourcePoly.getPoints();
		var polyVertex = basePolyVertex;
		for (int i = 0; i < allPoints.length; i += 2) {
			polyVertex.posY = allPoints[i];
			polyVertex.posX = allPoints[i + 1];
			polyVertex.onCurve = false;
			if (i == allPoints.length - 2) {
				polyVertex.next = basePolyVertex;
				basePolyVertex.prev = polyVertex;
			} else {
				var prevPolyVertex = Point.obtain();
				polyVertex.next = prevPolyVertex;
				prevPolyVertex.prev = polyVertex;
				polyVertex = prevPolyVertex;
			}
		}
		var xStride = x2 - x1;
		var yStride = y2 - y1;
		float minParam = 0;
		float maxParam = 1;
		if (!detectForward) {
			minParam = Float.NEGATIVE_INFINITY;
		}
		if (!detectBackward) {
			maxParam = Float.POSITIVE_INFINITY;
		}
		var zeroAxis = -(y1 * xStride - x1 * yStride);
		var onZeroLine = false;
		var chainBase = basePolyVertex;
		var chainHead = (Bone) null;
		do {
			var nextEdge = Bone.obtain();
			nextEdge.anchor = chainBase;
			var next = nextEdge.anchor;
			nextEdge.alpha = next.posY;
			nextEdge.rotation = next.posX;
			nextEdge.scale = nextEdge.rotation * xStride - nextEdge.alpha * yStride + zeroAxis;
			nextEdge.pinned = (nextEdge.scale > 0);
			if (nextEdge.scale == 0) {
				onZeroLine = true;
			}
			if (chainHead == null) {
				nextEdge.next = nextEdge;
				nextEdge.child = nextEdge;
			} else {
				nextEdge.child = chainHead;
				nextEdge.next = chainHead.next;
				chainHead.next.child = nextEdge;
				chainHead.next = nextEdge;
			}
			// new edges are appended after the latest one; after the loop this is the last edge
			chainHead = nextEdge;
			chainBase = chainBase.next;
			if (chainBase == basePolyVertex) {
				break;
			}
		} while (true);
		if (onZeroLine) {
			var readPolyLine = (Bone) null;
			var trackLine = chainHead;
			do {
				if (trackLine.scale != 0) {
					readPolyLine = trackLine;
					break;
				}
				trackLine = trackLine.next;
			} while (trackLine != chainHead);
			var horizontalX = (float) (1.0 / Math.sqrt(xStride * xStride + yStride * yStride));
			var xNormalized = xStride * horizontalX;
			var yNormalized = yStride * -horizontalX;
			var startForwardEdge = readPolyLine.next;
			var prevEdge = readPolyLine;
			do {
				if (startForwardEdge.scale == 0 || prevEdge != null && startForwardEdge != prevEdge.next) {
					var productVal = prevEdge.scale * startForwardEdge.scale;
					if (productVal == 0) {
						startForwardEdge = startForwardEdge.next;
						continue;
					}
					var currentForwardEdge = prevEdge.next;
					boolean activePath;
					if (productVal > 0) {
						activePath = prevEdge.pinned;
					} else {
						// inside test for a point moved slightly off the middle of the edge
						var extendFrontEdge = currentForwardEdge.next;
						var middleAlpha = (currentForwardEdge.alpha + extendFrontEdge.alpha) * 0.5f;
						var middleRotation = (currentForwardEdge.rotation + extendFrontEdge.rotation) * 0.5f;
						var pinnedAlpha = middleAlpha + yNormalized * 0.00000001;
						var pinnedRotation = middleRotation + xNormalized * 0.00000001;
						activePath = false;
						if (chainBase != null) {
							var recallPolyVertex = chainBase;
							do {
								var nextPolyVertex = recallPolyVertex.prev;
								if (recallPolyVertex.posX < pinnedRotation && nextPolyVertex.posX >= pinnedRotation
										|| nextPolyVertex.posX < pinnedRotation && recallPolyVertex.posX >= pinnedRotation) {
									if (recallPolyVertex.posY <= pinnedAlpha || nextPolyVertex.posY <= pinnedAlpha) {
										double chainValue = recallPolyVertex.posY
												+ (pinnedRotation - recallPolyVertex.posX)
														/ (nextPolyVertex.posX - recallPolyVertex.posX)
														* (nextPolyVertex.posY - recallPolyVertex.posY);
										if (chainValue < pinnedAlpha) {
											activePath = !activePath;
										}
									}
								}
								recallPolyVertex = recallPolyVertex.next;
							} while (recallPolyVertex != chainBase);
						}
					}
					if (currentForwardEdge != null) {
						var directionEdge = currentForwardEdge;
						do {
							directionEdge.pinned = activePath;
							directionEdge = directionEdge.next;
						} while (directionEdge != startForwardEdge);
					}
				}
				prevEdge = startForwardEdge;
				startForwardEdge = startForwardEdge.next;
			} while (startForwardEdge != readPolyLine.next);
		}
		if (eventQueue == null) {
			eventQueue = new PolygonStack();
		}
		if (chainList == null) {
			chainList = new NodeStack();
		}
		var firstIntersectVertex = Point.obtain();
		firstIntersectVertex.onCurve = false;
		firstIntersectVertex.posY = chainHead.alpha;
		firstIntersectVertex.posX = chainHead.rotation;
		firstIntersectVertex.next = firstIntersectVertex;
		firstIntersectVertex.prev = firstIntersectVertex;
		var originalBoundEdge = Bone.obtain();
		originalBoundEdge.anchor = firstIntersectVertex;
		originalBoundEdge.parent = originalBoundEdge;
		originalBoundEdge.order = 0;
		originalBoundEdge.active = false;
		chainList.push(originalBoundEdge);
		var originalBoundVertex = firstIntersectVertex;
		var startEdge = chainHead;
		var processEdge = chainHead;
		do {
			var loopEdge = processEdge.next;
			var predictPolyVertex = Point.obtain();
			predictPolyVertex.onCurve = false;
			var predictPosY = loopEdge.alpha;
			predictPolyVertex.posY = predictPosY;
			var predictPosX = loopEdge.rotation;
			predictPolyVertex.posX = predictPosX;
			if (processEdge.pinned == loopEdge.pinned) {
				if (originalBoundVertex == null) {
					predictPolyVertex.next = predictPolyVertex;
					predictPolyVertex.prev = predictPolyVertex;
					originalBoundVertex = predictPolyVertex;
				} else {
					predictPolyVertex.next = originalBoundVertex;
					predictPolyVertex.prev = originalBoundVertex.prev;
					originalBoundVertex.prev.next = predictPolyVertex;
					originalBoundVertex.prev = predictPolyVertex;
				}
				if (loopEdge == startEdge) {
					break;
				}
				processEdge = loopEdge;
				continue;
			}
			var predictStride = predictPosX - processEdge.rotation;
			var predictFront = predictPosY - processEdge.alpha;
			var safeRecordCount = 1.f / (yStride * predictFront - xStride * predictStride);
			var startAlpha = x1 - processEdge.alpha;
			var startRotation = y1 - processEdge.rotation;
			var distanceA = (predictStride * startAlpha - predictFront * startRotation) * safeRecordCount;
			if (distanceA < minParam || distanceA > maxParam) {
				var dummyIntersect = Contact.obtain();
				dummyIntersect.sensor = true;
				dummyIntersect.pointB = null;
				dummyIntersect.pointA = null;
				dummyIntersect.edgeB = null;
				dummyIntersect.edgeA = null;
				dummyIntersect.weight = distanceA;
				dummyIntersect.enabled = false;
				eventQueue.push(dummyIntersect);
				if (originalBoundVertex == null) {
					predictPolyVertex.next = predictPolyVertex;
					predictPolyVertex.prev = predictPolyVertex;
				} else {
					predictPolyVertex.next = originalBoundVertex;
					predictPolyVertex.prev = originalBoundVertex.prev;
					originalBoundVertex.prev.next = predictPolyVertex;
					originalBoundVertex.prev = predictPolyVertex;
					predictPolyVertex = originalBoundVertex;
				}
				originalBoundVertex = predictPolyVertex;
			} else {
				if (processEdge.scale == 0) {
					var pointFront = originalBoundVertex.prev;
					originalBoundVertex = Point.obtain();
					originalBoundVertex.onCurve = false;
					originalBoundVertex.posY = pointFront.posY;
					originalBoundVertex.posX = pointFront.posX;
					originalBoundVertex.next = originalBoundVertex;
					originalBoundVertex.prev = originalBoundVertex;
					predictPolyVertex.next = originalBoundVertex;
					predictPolyVertex.prev = originalBoundVertex.prev;
					originalBoundVertex.prev.next = predictPolyVertex;
					originalBoundVertex.prev = predictPolyVertex;
					var frontEdge = chainList.head.value;
					var predictBone = Bone.obtain();
					predictBone.anchor = originalBoundVertex;
					predictBone.parent = predictBone;
					predictBone.order = 0;
					predictBone.active = false;
					chainList.push(predictBone);
					var backBone = chainList.head.value;
					var frontContact = Contact.obtain();
					frontContact.sensor = false;
					frontContact.pointB = pointFront;
					frontContact.pointA = originalBoundVertex;
					frontContact.edgeB = frontEdge;
					frontContact.edgeA = backBone;
					frontContact.weight = distanceA;
					frontContact.enabled = false;
					eventQueue.push(frontContact);
				} else if (loopEdge.scale == 0) {
					if (originalBoundVertex == null) {
						predictPolyVertex.next = predictPolyVertex;
						predictPolyVertex.prev = predictPolyVertex;
					} else {
						predictPolyVertex.next = originalBoundVertex;
						predictPolyVertex.prev = originalBoundVertex.prev;
						originalBoundVertex.prev.next = predictPolyVertex;
						originalBoundVertex.prev = predictPolyVertex;
						predictPolyVertex = originalBoundVertex;
					}
					var pointFront = predictPolyVertex.prev;
					originalBoundVertex = Point.obtain();
					originalBoundVertex.onCurve = false;
					originalBoundVertex.posY = predictPosY;
					originalBoundVertex.posX = predictPosX;
					originalBoundVertex.next = originalBoundVertex;
					originalBoundVertex.prev = originalBoundVertex;
					var frontEdge = chainList.head.value;
					var predictBone = Bone.obtain();
					predictBone.anchor = originalBoundVertex;
					predictBone.parent = predictBone;
					predictBone.order = 0;
					predictBone.active = false;
					chainList.push(predictBone);
					var backBone = chainList.head.value;
					var frontContact = Contact.obtain();
					frontContact.sensor = false;
					frontContact.pointB = pointFront;
					frontContact.pointA = originalBoundVertex;
					frontContact.edgeB = frontEdge;
					frontContact.edgeA = backBone;
					frontContact.weight = distanceA;
					frontContact.enabled = false;
					eventQueue.push(frontContact);
				} else {
					var startValue = yStride * startAlpha - startRotation * xStride;
					startValue *= safeRecordCount;
					var pointXIntersected = processEdge.alpha + predictFront * startValue;
					var pointYIntersected = processEdge.rotation + predictStride * startValue;
					var intersectVertex = Point.obtain();
					intersectVertex.onCurve = false;
					intersectVertex.posY = pointXIntersected;
					intersectVertex.posX = pointYIntersected;
					if (originalBoundVertex == null) {
						intersectVertex.next = intersectVertex;
						intersectVertex.prev = intersectVertex;
					} else {
						intersectVertex.next = originalBoundVertex;
						intersectVertex.prev = originalBoundVertex.prev;
						originalBoundVertex.prev.next = intersectVertex;
						originalBoundVertex.prev = intersectVertex;
						intersectVertex = originalBoundVertex;
					}
					var pointFront = intersectVertex.prev;
					originalBoundVertex = Point.obtain();
					originalBoundVertex.onCurve = false;
					originalBoundVertex.posY = pointXIntersected;
					originalBoundVertex.posX = pointYIntersected;
					originalBoundVertex.next = originalBoundVertex;
					originalBoundVertex.prev = originalBoundVertex;
					predictPolyVertex.next = originalBoundVertex;
					predictPolyVertex.prev = originalBoundVertex.prev;
					originalBoundVertex.prev.next = predictPolyVertex;
					originalBoundVertex.prev = predictPolyVertex;
					var frontEdge = chainList.head.value;
					var foundBone = Bone.obtain();
					foundBone.anchor = originalBoundVertex;
					foundBone.parent = foundBone;
					foundBone.order = 0;
					foundBone.active = false;
					chainList.push(foundBone);
					var backBone = chainList.head.value;
					var frontContact = Contact.obtain();
					frontContact.sensor = false;
					frontContact.pointB = pointFront;
					frontContact.pointA = originalBoundVertex;
					frontContact.edgeB = frontEdge;
					frontContact.edgeA = backBone;
					frontContact.weight = distanceA;
					frontContact.enabled = false;
					eventQueue.push(frontContact);
				}
			}
			processEdge = loopEdge;
		} while (processEdge != startEdge);
		var foundVertex = originalBoundVertex.prev;
		var sensorVertex = foundVertex.next;
		sensorVertex.prev = firstIntersectVertex.prev;
		firstIntersectVertex.prev.next = sensorVertex;
		foundVertex.next = firstIntersectVertex;
		firstIntersectVertex.prev = foundVertex;
		// union-find: roots are found with path compression and joined by rank
		{
			var startDisjointEdge = chainList.head.value;
			if (originalBoundEdge != originalBoundEdge.parent) {
				var disjointE2 = (Bone) null;
				do {
					var disjointNode = originalBoundEdge.parent;
					if (originalBoundEdge == disjointNode) {
						break;
					}
					originalBoundEdge.parent = disjointE2;
					disjointE2 = originalBoundEdge;
					originalBoundEdge = disjointNode;
				} while (true);
				while (disjointE2 != null) {
					var disjointNode = disjointE2.parent;
					disjointE2.parent = originalBoundEdge;
					disjointE2 = disjointNode;
				}
			}
			if (startDisjointEdge != startDisjointEdge.parent) {
				var disjointE2 = (Bone) null;
				do {
					var disjointNode = startDisjointEdge.parent;
					if (startDisjointEdge == disjointNode) {
						break;
					}
					startDisjointEdge.parent = disjointE2;
					disjointE2 = startDisjointEdge;
					startDisjointEdge = disjointNode;
				} while (true);
				while (disjointE2 != null) {
					var disjointNode = disjointE2.parent;
					disjointE2.parent = startDisjointEdge;
					disjointE2 = disjointNode;
				}
			}
			if (originalBoundEdge != startDisjointEdge) {
				if (originalBoundEdge.order < startDisjointEdge.order) {
					originalBoundEdge.parent = startDisjointEdge;
				} else {
					startDisjointEdge.parent = originalBoundEdge;
					if (originalBoundEdge.order <= startDisjointEdge.order) {
						originalBoundEdge.order++;
					}
				}
			}
		}
		// merge sort of the event list by weight
		var queueNode = eventQueue.head;
		if (queueNode != null && queueNode.next != null) {
			var insertStep = 1;
			while (true) {
				var retainQueueNode = (PolygonNode) null;
				var directionQueueNode = (PolygonNode) null;
				var directionCount = 0;
				while (queueNode != null) {
					directionCount++;
					var includePolyNode = queueNode;
					var includePointCount = 0;
					while (includePolyNode != null && includePointCount < insertStep) {
						includePointCount++;
						includePolyNode = includePolyNode.next;
					}
					var destinatePointCount = insertStep;
					while (includePointCount > 0 || destinatePointCount > 0 && includePolyNode != null) {
						PolygonNode nextFilledPolyNode;
						if (includePointCount == 0
								|| destinatePointCount != 0 && includePolyNode != null
										&& !(queueNode.polygon.weight < includePolyNode.polygon.weight)) {
							var recountCurrentNode = includePolyNode.next;
							destinatePointCount--;
							nextFilledPolyNode = queueNode;
							queueNode = includePolyNode;
							includePolyNode = recountCurrentNode;
						} else {
							nextFilledPolyNode = queueNode.next;
							includePointCount--;
						}
						if (retainQueueNode != null) {
							retainQueueNode.next = queueNode;
						} else {
							directionQueueNode = queueNode;
						}
						retainQueueNode = queueNode;
						queueNode = nextFilledPolyNode;
					}
					queueNode = includePolyNode;
				}
				retainQueueNode.next = null;
				insertStep *= 2;
				if (directionCount <= 1) {
					eventQueue.head = directionQueueNode;
					eventQueue.locked = true;
					eventQueue.dirty = true;
					break;
				}
				queueNode = directionQueueNode;
			}
		}
		while (eventQueue.head != null) {
			var contact = eventQueue.peek();
			var otherContact = eventQueue.peek();
			if (!contact.sensor && !otherContact.sensor) {
				var startPinnedEdge = contact.pointB;
				var polyIntersectPoint2 = startPinnedEdge.next;
				var ali = otherContact.pointA;
				var aln = ali.prev;
				polyIntersectPoint2.prev = aln;
				aln.next = polyIntersectPoint2;
				startPinnedEdge.next = ali;
				ali.prev = startPinnedEdge;
				var acceptableHandlerNode = otherContact.pointB;
				var polyIntersectPoint4 = acceptableHandlerNode.next;
				var bli = contact.pointA;
				var bln = bli.prev;
				polyIntersectPoint4.prev = bln;
				bln.next = polyIntersectPoint4;
				acceptableHandlerNode.next = bli;
				bli.prev = acceptableHandlerNode;
				var contactOutBone = contact.edgeB;
				if (contactOutBone != contactOutBone.parent) {
					var contactE2 = (Bone) null;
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
				var otherOutBone = otherContact.edgeA;
				if (otherOutBone != otherOutBone.parent) {
					var disjointE2 = (Bone) null;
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
					if (contactOutBone.order < otherOutBone.order) {
						contactOutBone.parent = otherOutBone;
					} else {
						otherOutBone.parent = contactOutBone;
						if (contactOutBone.order <= otherOutBone.order) {
							contactOutBone.order++;
						}
					}
				}
				var contactInBone = contact.edgeA;
				if (contactInBone != contactInBone.parent) {
					var contactE2 = (Bone) null;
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
				var otherInBone = otherContact.edgeB;
				if (otherInBone != otherInBone.parent) {
					var disjointE2 = (Bone) null;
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
					if (contactInBone.order < otherInBone.order) {
						contactInBone.parent = otherInBone;
					} else {
						otherInBone.parent = contactInBone;
						if (contactInBone.order <= otherInBone.order) {
							contactInBone.order++;
						}
					}
				}
			} else if (contact.sensor && !otherContact.sensor) {
				Point polyIntersectPoint;
				var polyIntersectPoint2 = otherContact.pointB;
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
					if (polyIntersectPoint != otherContact.edgeB.anchor) {
						var polyIntersectPoint5 = otherContact.pointA;
						polyIntersectPoint5.posY = polyIntersectPoint.posY;
						polyIntersectPoint5.posX = polyIntersectPoint.posX;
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
						polyIntersectPoint.posY = polyIntersectPoint6.posY;
						polyIntersectPoint.posX = polyIntersectPoint6.posX;
						if (polyIntersectPoint6 == null || polyIntersectPoint6.prev != polyIntersectPoint6) {
							var polyIntersectPoint7 = polyIntersectPoint6.prev;
							polyIntersectPoint7.next = polyIntersectPoint6.next;
							polyIntersectPoint6.next.prev = polyIntersectPoint7;
						}
						Point.release(polyIntersectPoint6);
					}
				}
				polyIntersectPoint2 = otherContact.pointB;
				var polyIntersectPoint4 = polyIntersectPoint2.next;
				polyIntersectPoint = otherContact.pointA;
				polyIntersectPoint4.prev = polyIntersectPoint.prev;
				polyIntersectPoint.prev.next = polyIntersectPoint4;
				polyIntersectPoint2.next = polyIntersectPoint;
				polyIntersectPoint.prev = polyIntersectPoint2;
				var otherInBone = otherContact.edgeB;
				if (otherInBone != otherInBone.parent) {
					var disjointE2 = (Bone) null;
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
				var otherOutBone = otherContact.edgeA;
				if (otherOutBone != otherOutBone.parent) {
					var contactE2 = (Bone) null;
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
					if (otherInBone.order < otherOutBone.order) {
						otherInBone.parent = otherOutBone;
					} else {
						otherOutBone.parent = otherInBone;
						if (otherInBone.order <= otherOutBone.order) {
							otherInBone.order++;
						}
					}
				}
			} else if (!contact.sensor && otherContact.sensor) {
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
					if (polyIntersectPoint2 != contact.edgeB.anchor) {
						polyIntersectPoint = contact.pointA;
						polyIntersectPoint.posY = polyIntersectPoint2.posY;
						polyIntersectPoint.posX = polyIntersectPoint2.posX;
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
						polyIntersectPoint.posY = polyIntersectPoint2.posY;
						polyIntersectPoint.posX = polyIntersectPoint2.posX;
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
				var contactOutBone = contact.edgeB;
				if (contactOutBone != contactOutBone.parent) {
					var contactE2 = (Bone) null;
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
				var contactInBone = contact.edgeA;
				if (contactInBone != contactInBone.parent) {
					var disjointE2 = (Bone) null;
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
					if (contactOutBone.order < contactInBone.order) {
						contactOutBone.parent = contactInBone;
					} else {
						contactInBone.parent = contactOutBone;
						if (contactOutBone.order <= contactInBone.order) {
							contactOutBone.order++;
						}
					}
				}
			}
			Contact.release(contact);
			Contact.release(otherContact);
		}
		var fillResult = result != null ? result : new Array<PointBuffer>();
		fillResult.clear();
		var boneNode = chainList.head;
		while (boneNode != null) {
			var fillBone = boneNode.value;
			if (fillBone != fillBone.parent) {
				var fillE2 = (Bone) null;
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
			if (!fillBone.active) {
				fillBone.active = true;
				// drop consecutive duplicate vertices of this ring
				var boneBasePolyVertex = fillBone.anchor;
				boolean headMoved = true;
				while (fillBone.anchor != null && (headMoved || boneBasePolyVertex != fillBone.anchor)) {
					polyVertex = boneBasePolyVertex;
					var fwdPolyVertex = boneBasePolyVertex.next;
					if (polyVertex.posY == fwdPolyVertex.posY && polyVertex.posX == fwdPolyVertex.posX) {
						if (boneBasePolyVertex == fillBone.anchor) {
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
				polyVertex = fillBone.anchor;
				if (polyVertex != null && isValid(polyVertex)) {
					fillResult.add(toPolygon(fillBone.anchor));
					releaseVertices(fillBone.anchor);
				}
			}
			boneNode = boneNode.next;
		}
		{
			while (chainList.head != null) {
				var recStack = chainList.peek();
				Bone.release(recStack);
			}
		}
		while (chainHead != null) {
			if (chainHead != null && chainHead.child == chainHead) {
				Bone.release(chainHead);
				chainHead = null;
			} else {
				var polyNextBone = chainHead.next;
				var polyChildBone = chainHead.child;
				polyChildBone.next = polyNextBone;
				chainHead.next.child = polyChildBone;
				Bone.release(chainHead);
				chainHead = polyNextBone;
			}
		}
		releaseVertices(basePolyVertex);
		if (fillResult.size == 1) {
			PointBuffer.release(fillResult.get(0));
			fillResult.clear();
		}
		return fillResult.size > 1;
	}

}
